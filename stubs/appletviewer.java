// Stand-in for the web browser that once ran the applet: a short applet viewer.
// It reads the page's <applet code> and <param> tags, loads the applet from the page's folder
// (the code base), shows it in a window, calls init() and start(), and stop() and destroy()
// when the window closes. showDocument prints where a browser would go.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("removal")
public class appletviewer extends Frame implements AppletStub, AppletContext {
  URL page, codebase;
  Hashtable<String,String> params = new Hashtable<String,String>();
  Applet applet;

  public appletviewer (URL page) throws Exception {
    super(page.toString());
    this.page = page;
    codebase = new URL(page, ".");
    InputStream in = page.openStream();
    String html = new String(in.readAllBytes(), "ISO-8859-1");
    in.close();
    Matcher m = Pattern.compile("<param\\s+name=\"([^\"]*)\"\\s+value=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(html);
    while (m.find()) params.put(m.group(1).toLowerCase(), m.group(2));
    m = Pattern.compile("<applet\\s[^>]*code=\"([^\"]*)\\.class\"", Pattern.CASE_INSENSITIVE).matcher(html);
    if (!m.find()) throw new Exception("No <applet code> in " + page);
    applet = (Applet) new URLClassLoader(new URL[] {codebase}).loadClass(m.group(1)).getDeclaredConstructor().newInstance();
    applet.setStub(this);
    add(applet);
  }

  public void run() {
    applet.init();
    pack();
    show();
    applet.start();
  }

  public boolean handleEvent(Event evt) {
    if (evt.id == Event.WINDOW_DESTROY) {
      applet.stop();
      applet.destroy();
      dispose();
    }
    return super.handleEvent(evt);
  }

  public static void main(String[] args) throws Exception {
    new appletviewer(new URL(args[0])).run();
  }

  // AppletStub
  public boolean isActive() { return isShowing(); }
  public URL getDocumentBase() { return page; }
  public URL getCodeBase() { return codebase; }
  public String getParameter(String name) { return params.get(name.toLowerCase()); }
  public AppletContext getAppletContext() { return this; }
  public void appletResize(int width, int height) { applet.setSize(width, height); pack(); }

  // AppletContext: where a browser would go is printed
  public void showDocument(URL url, String target) {
    System.out.println("showDocument " + url + " " + target);
    System.out.flush();
  }
  public void showDocument(URL url) { showDocument(url, "_self"); }
  // not used by the applet
  public void showStatus(String status) { }
  public Enumeration<Applet> getApplets() { return null; }
  public Applet getApplet(String name) { return null; }
  public AudioClip getAudioClip(URL url) { return null; }
  public Image getImage(URL url) { return null; }
  public void setStream(String key, InputStream stream) { }
  public InputStream getStream(String key) { return null; }
  public Iterator<String> getStreamKeys() { return null; }
}
