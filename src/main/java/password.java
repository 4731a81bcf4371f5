/*
 * Applet entry point. Its parameters replace the defaults, and it then either shows a button that
 * opens a passframe popup or builds the same form inline. The mail host is the host of the code
 * base and the credential list is found from the document base.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;

public class password extends Applet {
      passframe window;
      Button enter;
      TextField idbox;
      TextField inputbox;
      Button ClearButton;
      int tabindex;
        okbutton OKButton;
        
    public void init()  {
    String param;
    String idbox_text = "Enter your UserID :";
    String entry_text = "Enter Members' Corner";
    String invalidurl = "http://members.example/~owner/error.htm";
    String gotoerror="1";
    String invalidurl2 = "http://members.example/~owner/warn.htm";
    String invalidurl3 = "http://members.example/~owner/help.htm";
    String inputbox_text = "Enter your password :";
    // The empty string is non-null, so mailMessage does not reject it.
    String receiver = "";
    // Defaults: the third failure mails and locks, and the second (max2) shows invalidurl3.
    int max = 3;
    int max2 = 2;
    boolean popup = true;
    
    if ((param = getParameter("entrytext"))!=null) entry_text = param;
    if ((param = getParameter("gotoerror"))!=null) gotoerror = param;
    if ((param = getParameter("invalidurl"))!=null) invalidurl = param;
    if ((param = getParameter("invalidurl2"))!=null) invalidurl2 = param;
    if ((param = getParameter("invalidurl3"))!=null) invalidurl3 = param;
    if ((param = getParameter("receiver"))!=null) receiver = param;
    // Integer.valueOf throws NumberFormatException on a non-numeric value, which aborts init.
    if ((param = getParameter("max"))!=null) max = Integer.valueOf(param).intValue();
    if ((param = getParameter("max2"))!=null) max2 = Integer.valueOf(param).intValue();
    // A missing parameter means popup; any value other than exactly "yes" (for example "Yes")
    // gives the inline form.
    if ((param = getParameter("popup"))==null) param="yes";
    popup = param.equals("yes");
    if (popup) {
        enter = new Button(entry_text);  
        add(enter);
        // The frame is built now but shown only when the enter button is clicked; its window field
        // is never set in inline mode.
        window = new passframe(invalidurl,invalidurl2,invalidurl3,idbox_text,inputbox_text,receiver,max,max2,getAppletContext(),getCodeBase().getHost(),getDocumentBase(),gotoerror);
    } else {
  setLayout(new GridLayout(8,2));
  Label lab_status = new Label();
  idbox = new TextField(10);
  ClearButton = new Button("Clear");
  inputbox = new mytextfield(10);
  OKButton = new okbutton("OK", invalidurl, invalidurl2, invalidurl3, "_self", getCodeBase().getHost(), receiver, max, max2, idbox, inputbox, getAppletContext(),getDocumentBase(),gotoerror, lab_status);
  
  add(new Label("FOR EVALUATION"));
  add(new Label("NOT LICENSED FOR "));
  add(new Label("PURPOSE ONLY"));
  add(new Label("ACTUAL USAGE."));
  add(new Label(idbox_text));
  add(idbox);
  add(new Label(inputbox_text));
  add(inputbox);
  add(new Label(" Status : "));
  add(lab_status);
  add(OKButton);
  add(ClearButton);
    add(new Label("FOR EVALUATION"));
    add(new Label("NOT LICENSED FOR "));
    add(new Label("PURPOSE ONLY"));
    add(new Label("ACTUAL USAGE."));
  tabindex = 1;
  validate();
    }
  }
  
  public boolean handleEvent(Event evt) {
      // enter is created only in popup mode.
      if ((evt.id == Event.ACTION_EVENT) && (evt.target == enter)){
        window.show();
      } else if ((evt.id == Event.KEY_RELEASE)&&(evt.key == Event.ENTER)&&(evt.target == ClearButton)) {
          inputbox.setText("");
          idbox.setText("");
      } else if (evt.id == Event.ACTION_EVENT) {
        if (evt.target == ClearButton) { // Handle the Clear button.
          inputbox.setText("");
          idbox.setText("");
        }
      } else if ((evt.id == Event.KEY_RELEASE)&&(evt.key == Event.TAB)&&(window == null)) {
        if (tabindex == 2)
            inputbox.requestFocus();
        else if (tabindex ==3)
            OKButton.requestFocus();
        else if (tabindex ==4)
            ClearButton.requestFocus();
        else if (tabindex ==1)
            idbox.requestFocus();
        if (tabindex==4) tabindex=1;
        else tabindex++;
    }
      else if ((evt.id == Event.KEY_RELEASE)&&(evt.key == Event.ENTER)&&(window == null)) {
          OKButton.action(evt,null);
}           
    return super.handleEvent(evt);
  }
  
  /**
   * The popup is a separate top-level frame, so it is disposed here when the applet stops.
   */
  public void stop() {
          // No popup window exists when the applet runs inline
          if (window != null)
              window.dispose();
      }
  
}
