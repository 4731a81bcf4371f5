/*
 * Tests each job of a password applet end to end: a JDK HttpServer serves target/classes on a free
 * localhost port, and every test builds an appletviewer for index.html with some parameters
 * overridden. Each test then drives its components on the AWT event thread. Results are read back
 * from the applet, its okbutton and passframe fields, and from shown, which records every
 * showDocument call as "url target". Statics on okbutton are reset before each test, and host is
 * closed after it.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import java.util.regex.Pattern;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Each job of the applet, run as its page runs it: served over HTTP from localhost (the build's
// output folder, with the shipped page and login list) and started by the applet viewer of stubs/.
class passwordtest {
  /**
   * Shared by all tests; started once and stopped once.
   */
  static HttpServer web;
  static URL page;
  appletviewer host;
  /**
   * Filled by the start() override below, since the viewer itself only prints navigations.
   */
  Vector<String> shown = new Vector<String>();

  @BeforeAll static void serve() throws Exception {
    web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    web.createContext("/", x -> {
      // The request path is appended to target/classes relative to the working directory, so
      // "/index.html" reads the built page.
      byte[] b = Files.readAllBytes(Path.of("target/classes" + x.getRequestURI().getPath()));
      x.sendResponseHeaders(200, b.length);
      x.getResponseBody().write(b);
      x.close();
    });
    web.start();
    page = new URL("http://localhost:" + web.getAddress().getPort() + "/index.html");
  }

  @AfterAll static void unserve() { web.stop(0); }

  /**
   * These fields are static, so failures and lockout would otherwise carry over from one applet to
   * the next.
   */
  @BeforeEach void reset() {
    okbutton.errorcount = 0;
    okbutton.passwordstate = true;
  }

  @AfterEach void leave() throws Exception {
    // On a Frame without listeners, WINDOW_CLOSING reaches appletviewer.handleEvent as
    // WINDOW_DESTROY, which stops, destroys and disposes the applet.
    on(() -> host.dispatchEvent(new WindowEvent(host, WindowEvent.WINDOW_CLOSING)));
  }

  // Starts the page's applet with some of its parameters set otherwise; where the browser goes is kept in shown.
  password start(String... params) throws Exception {
    shown.clear();
    // Overriding the two-argument form also catches showDocument(URL), which the viewer routes
    // through it with "_self".
    host = new appletviewer(page) {
      public void showDocument(URL url, String target) { shown.add(url + " " + target); }
    };
    // Arguments come in name/value pairs and override the page's params. For example,
    // start("popup","no") sets popup=no. Names must be lowercase because getParameter lowercases
    // before lookup.
    for (int i = 0; i < params.length; i += 2) host.params.put(params[i], params[i + 1]);
    on(host::run);
    // The cast holds only if the viewer's class loader returns the same password class the test
    // was compiled against.
    return (password) host.applet;
  }

  /**
   * invokeAndWait blocks until r has run, so the following assertions see its effects.
   */
  static void on(Runnable r) throws Exception { EventQueue.invokeAndWait(r); }

  static void click(Component c) throws Exception {
    on(() -> c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "")));
  }

  static void enter(Component c) throws Exception {
    on(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n')));
  }

  // Types a login into the inline form or the window and presses OK.
  static void login(okbutton ok, String name, String password) throws Exception {
    ok.idbox.setText(name);
    ok.inputbox.setText(password);
    // The ActionEvent goes straight to the button, with no mouse involved.
    click(ok);
  }

  @Test void popupButtonOpensTheCentredWindow() throws Exception {
    password applet = start("entrytext", "Members only");
    assertEquals("Members only", applet.enter.getLabel());
    assertEquals(1, applet.getComponentCount());
    enter(applet.enter); // the inline form's keys do nothing here
    // X with no window manager may report a new window's first place late: let the peer settle first
    on(applet.window::pack);
    Thread.sleep(500);
    click(applet.enter);
    assertTrue(applet.window.isShowing());
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    // Integer halves are used. For example, a 1920-wide screen and a 300-wide window give x = 960
    // - 150 = 810.
    assertEquals(screen.width / 2 - applet.window.getWidth() / 2, applet.window.getX());
    assertEquals(screen.height / 2 - applet.window.getHeight() / 2, applet.window.getY());
  }

  @Test void goodLoginGoesToItsPageInlineAndInTheWindow() throws Exception {
    password applet = start("popup", "no");
    assertNull(applet.window);
    // Spaces around the name still count as a match; a success then empties both fields.
    login(applet.OKButton, " guest ", "guest123");
    assertEquals(" Login Successful ", applet.OKButton.lab_status.getText());
    assertEquals("", applet.idbox.getText());
    assertEquals("", applet.inputbox.getText());
    applet.idbox.setText("member");
    applet.inputbox.setText("member123");
    enter(applet.inputbox);
    // Destinations come from the page's parameters, not from the test server's port, and each one
    // opens in _self.
    assertEquals("[http://localhost:8000/guest.html _self, http://localhost:8000/member.html _self]", shown.toString());
    // leave() must run before start() replaces host, or the first viewer stays open.
    leave();
    // With no overrides, the page shows only the enter button, and the window is made when that
    // button is pressed.
    password popup = start();
    click(popup.enter);
    passframe window = popup.window;
    login(window.OKButton, "member", "member123");
    window.idbox.setText("guest");
    window.inputbox.setText("guest123");
    enter(window.inputbox);
    assertEquals(" Login Successful ", window.OKButton.lab_status.getText());
    assertEquals("", window.idbox.getText() + window.inputbox.getText());
    assertEquals("[http://localhost:8000/member.html _self, http://localhost:8000/guest.html _self]", shown.toString());
  }

  @Test void onlyTheFirstTwoEntriesAreChecked() throws Exception {
    // gotoerror 0 keeps a failure from navigating, so shown stays empty.
    password applet = start("popup", "no", "gotoerror", "0");
    login(applet.OKButton, "third", "third123");
    assertEquals(" Login Failed ", applet.OKButton.lab_status.getText());
    assertTrue(shown.isEmpty());
  }

  @Test void wrongLoginsGoToTheErrorPagesOrOnlyChangeTheStatus() throws Exception {
    password applet = start("popup", "no", "max", "3", "max2", "2", "invalidurl", "http://localhost/error",
        "invalidurl3", "http://localhost/help");
    login(applet.OKButton, "guest", "wrong");
    // Empty name and password count as one more failure. With these settings, the first failure
    // goes to invalidurl and the second to invalidurl3.
    login(applet.OKButton, "", "");
    assertEquals(" Login Failed ", applet.OKButton.lab_status.getText());
    assertEquals("[http://localhost/error _self, http://localhost/help _self]", shown.toString());
    leave();
    // The two failures above are still counted in the static errorcount.
    reset();
    applet = start("popup", "no", "gotoerror", "0");
    login(applet.OKButton, "guest", "wrong");
    login(applet.OKButton, "guest", "wrong");
    assertEquals(" Login Failed ", applet.OKButton.lab_status.getText());
    assertTrue(shown.isEmpty());
  }

  @Test void lockOutMailsAWarning() throws Exception {
    Path log = Files.createTempFile("mail", ".log");
    // Starts a local SMTP debugging server that writes received mail to log; -u keeps its output
    // unbuffered.
    Process mail = new ProcessBuilder("/usr/bin/python3", "-u", "-m", "aiosmtpd", "-n", "-l", "127.0.0.1:25",
        "-c", "aiosmtpd.handlers.Debugging").redirectErrorStream(true).redirectOutput(log.toFile()).start();
    try {
      // Polls up to 51 times, 100 ms apart, until port 25 accepts a connection.
      for (int i = 0; ; i++) {
        try { new Socket("127.0.0.1", 25).close(); break; }
        catch (IOException e) { if (i == 50) throw e; Thread.sleep(100); }
      }
      password applet = start("popup", "no", "max", "3", "max2", "2", "invalidurl2", "http://localhost/warn");
      for (int i = 0; i < 3; i++) login(applet.OKButton, "guest", "wrong");
      assertEquals("http://localhost/warn _self", shown.lastElement());
      // After lockout, even the right login neither navigates nor clears the name field.
      login(applet.OKButton, "guest", "guest123");
      assertEquals(3, shown.size());
      assertEquals("guest", applet.idbox.getText());
    } finally {
      mail.destroy();
    }
    String got = Files.readString(log);
    Files.delete(log);
    // Splitting on the marker and subtracting one counts its occurrences, so exactly one mail must
    // arrive.
    assertEquals(1, got.split("MESSAGE FOLLOWS").length - 1, got);
    assertTrue(got.contains("\nSubject: EXCESSIVE VIOLATION WARNING (localhost)\n"), got);
    // The timestamp is matched as day, month name, year, clock time and GMT.
    assertTrue(Pattern.compile("\nThis user from the specified domain had tried to hack into this page at\n"
        + "\\d+ \\w+ \\d+ [\\d:]+ GMT\n").matcher(got).find(), got);
  }

  @Test void lockOutWithoutAMailServer() throws Exception {
    // With max 1 the first failure locks out. Port 25 is closed here, and the lockout status still
    // appears.
    password applet = start("popup", "no", "gotoerror", "0", "max", "1");
    login(applet.OKButton, "guest", "wrong");
    assertEquals(" Login Failed - Hack Detected.", applet.OKButton.lab_status.getText());
    login(applet.OKButton, "guest", "guest123");
    assertEquals(" Login Failed - Hack Detected.", applet.OKButton.lab_status.getText());
  }

  @Test void clearEmptiesBothFieldsInlineAndInTheWindow() throws Exception {
    password applet = start("popup", "no");
    applet.idbox.setText("guest");
    applet.inputbox.setText("guest123");
    click(applet.ClearButton);
    assertEquals("", applet.idbox.getText() + applet.inputbox.getText());
    applet.idbox.setText("guest");
    applet.inputbox.setText("guest123");
    // A released Enter on the Clear button clears the fields just as a click does.
    enter(applet.ClearButton);
    assertEquals("", applet.idbox.getText() + applet.inputbox.getText());
    leave();
    password popup = start();
    click(popup.enter);
    passframe window = popup.window;
    window.idbox.setText("guest");
    window.inputbox.setText("guest123");
    click(window.ClearButton);
    assertEquals("", window.idbox.getText() + window.inputbox.getText());
    assertTrue(shown.isEmpty());
  }

  @Test void closingOrLeavingThePageDisposesTheWindow() throws Exception {
    password applet = start();
    click(applet.enter);
    on(() -> applet.window.dispatchEvent(new WindowEvent(applet.window, WindowEvent.WINDOW_CLOSING)));
    // Closing disposes the window, and pressing enter makes it displayable again. stop() disposes
    // it as well.
    assertFalse(applet.window.isDisplayable());
    click(applet.enter);
    assertTrue(applet.window.isDisplayable());
    on(applet::stop);
    assertFalse(applet.window.isDisplayable());
  }
}
