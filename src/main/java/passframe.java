/*
 * Popup window holding the same login form the applet can show inline. It has labels, an ID field,
 * a masked password field, a status label, and the OK and Clear buttons. Tab steps focus through
 * the four controls, Enter calls the OK button's action directly, Clear empties both fields, and
 * closing the window disposes it.
 */
import java.applet.AppletContext;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.net.URL;

class passframe extends Frame {
      TextField idbox;
      mytextfield inputbox;
      Button ClearButton;
  okbutton OKButton;
  int tabindex;
  String param;
  String invalidurl, invalidurl2, invalidurl3;
  String label1_text, label2_text;
  String receiver;
  String mailhost;
  int max,max2;
  String gotoerror;
  AppletContext appcon;
  URL docubase;  

  public passframe (String invalidurl, String invalidurl2, String invalidurl3,  String label1_text, String label2_text, 
        String receiver, int max, int max2, AppletContext appcon, String mailhost, URL docubase, String gotoerror) {
  super ("GridLock 2.0 - http://members.example/~owner");
  this.appcon = appcon;      
  this.mailhost = mailhost;
  this.gotoerror  = gotoerror;
  this.docubase = docubase;
  this.invalidurl = invalidurl;
  this.invalidurl2 = invalidurl2;     
  this.invalidurl3 = invalidurl3;
  this.label1_text = label1_text;
  this.label2_text = label2_text;
  this.receiver = receiver;  
  this.max = max;  
  this.max2 = max2;  
  // 8 rows of 2 cells hold exactly the 16 components added below, placed in the order they are
  // added.
  setLayout(new GridLayout(8,2));
  Label lab_status = new Label();
  idbox = new TextField(10);
  ClearButton = new Button("Clear");
  inputbox = new mytextfield(10);
  // lab_status is shared, so okbutton writes its status text into this window; "_self" is the
  // target for the success page.
  OKButton = new okbutton("OK",this.invalidurl,this.invalidurl2, this.invalidurl3, "_self", this.mailhost, this.receiver,this.max,this.max2,idbox,inputbox,this.appcon,this.docubase,this.gotoerror, lab_status);
  
  this.add(new Label("FOR EVALUATION"));
  this.add(new Label("NOT LICENSED FOR "));
  this.add(new Label("PURPOSE ONLY"));
  this.add(new Label("ACTUAL USAGE."));
  this.add(new Label(this.label1_text));
  this.add(idbox);
  this.add(new Label(this.label2_text));
  this.add(inputbox);
  this.add(new Label(" Status : "));
  this.add(lab_status);
  this.add(OKButton);
  this.add(ClearButton);
    this.add(new Label("FOR EVALUATION"));
    this.add(new Label("NOT LICENSED FOR "));
    this.add(new Label("PURPOSE ONLY"));
    this.add(new Label("ACTUAL USAGE."));
    tabindex = 1;
    validate();
}
  
    /**
     * Packs first so size() is final, then centres. For example, a 300x200 frame on a 1024x768
     * screen is placed at (362,284).
     */
    public void show() {
      pack();
      Dimension screen_dim = getToolkit().getScreenSize();
      Dimension size_dim = size();
      move(screen_dim.width/2-size_dim.width/2,screen_dim.height/2-size_dim.height/2)            ;
      super.show(); 
    }
  public boolean handleEvent(Event evt) {
    // Tested before the general Enter case, so Enter released on Clear clears the fields instead
    // of logging in.
    if ((evt.id == Event.KEY_RELEASE)&&(evt.key == Event.ENTER)&&(evt.target == ClearButton)) {
      inputbox.setText("");
      idbox.setText("");
    } else if ((evt.id == Event.KEY_RELEASE)&&(evt.key == Event.TAB)) {
        // tabindex names the control to focus next: 1 ID, 2 password, 3 OK, 4 Clear, then back to
        // 1. It counts Tab releases only, so a mouse click does not change it.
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
      else if ((evt.id == Event.KEY_RELEASE)&&(evt.key == Event.ENTER)) {
          // Any other Enter runs the login check; the null argument is never read by action.
          OKButton.action(evt,null);
      }
      else if (evt.id == Event.WINDOW_DESTROY) {
        this.dispose();
      } else if (evt.id == Event.ACTION_EVENT) {
        if (evt.target == ClearButton) { // Handle the Clear button.
          inputbox.setText("");
          idbox.setText("");
        }
      }
    // Every event is still passed to Frame, including those handled above.
    return super.handleEvent(evt);
  }
}
