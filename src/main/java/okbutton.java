/*
 * Checks a typed user ID and password against a list read from the document base, then shows the
 * matched target page or one of three failure pages. Failures are counted in the static
 * errorcount, which is shared by every instance. When the count reaches maxwarn, a warning is
 * mailed over SMTP and the static passwordstate is set false, after which action reads nothing.
 * Mailing runs in this order: mailMessage opens the socket, then the output and input streams,
 * reads the 220 greeting, and calls sendData for the HELO, MAIL FROM, RCPT TO, DATA and QUIT
 * exchange, each checked by expect; the socket is closed in a finally block.
 */
import java.applet.AppletContext;
import java.awt.Button;
import java.awt.Event;
import java.awt.Label;
import java.awt.TextField;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringBufferInputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

class okbutton extends Button {
    /**
     * Standard SMTP port; the connection goes to tmailhost, which the callers set to the host the
     * applet was loaded from.
     */
    final static short PORT = 25;
    String treceiver, tsender; 
    String tmailhost;
    TextField idbox;
    String password,name;
    String secretpage_window;
    URL url,docu;
    String invalidurl,invalidurl2, invalidurl3;
    AppletContext appcon;
    Label lab_status;
    String lastline;
    PrintStream p;
    DataInputStream in = null;
    TextField inputbox;
    Socket sock = null;
    String gotoerror;
    /**
     * Static and never reset in this code, so failures from the inline form and from the popup add
     * to one count for the life of the VM.
     */
    static int errorcount=0;
    int maxwarn,maxuser;
    /**
     * Once set false, every later OK press or Enter returns at once without checking credentials.
     */
    static boolean passwordstate = true;
    
    public okbutton (String text,String invalidurl, String invalidurl2,
        String invalidurl3, String secretpage_window, String mailhost, 
        String receiver, int max, int max2, TextField idbox, TextField inputbox, AppletContext appcon, 
        URL docu, String gotoerror, Label lab_status) {
      super(text);
      this.inputbox = inputbox;
      this.gotoerror = gotoerror;
      this.lab_status = lab_status;
      this.invalidurl2 = invalidurl2;
      this.invalidurl3 = invalidurl3;
      this.treceiver = receiver;
      // The sender is set to the receiver, so MAIL FROM and RCPT TO name the same address.
      this.tsender = receiver;
      this.tmailhost = mailhost;
      this.appcon = appcon;
      this.idbox = idbox;
      this.docu = docu;
      this.maxwarn = max;
      this.maxuser = max2;
      this.invalidurl = invalidurl;
      this.secretpage_window = secretpage_window;  
      }

   /**
    * Reads one reply line and throws unless it starts with the code. It then skips continuation
    * lines, so lastline holds the final reply line; for example "250-a" followed by "250 b" leaves
    * "250 b". sendData reads lastline after HELO.
    */
   void expect (String code,String cmd) throws Exception {
    lastline= in.readLine();
    if (lastline.startsWith(code)==false) {
      throw new Exception("Error: ");
      }
      // Skip continuation lines of a multi-line reply
      while (lastline.startsWith(code+"-")) {
        lastline= in.readLine();
      }
    }

  private void openSocket() throws Exception {
      System.out.println("In opensocket");
      System.out.flush();
      try {
        sock = new Socket(tmailhost,PORT);
      } catch (Exception e) {
        throw new Exception("Socket Error: Can't connect!");
      }
    }

  private void openInputStream() throws Exception {
      try {
        in = new DataInputStream(sock.getInputStream());
      } catch (Exception e) {
        throw new Exception("Connection Error: Cannot open for input.");
      }
    }

  /**
   * The stream is also stored in the field p, which sendData writes to; this must run before
   * sendData.
   */
  private PrintStream openOutputStream() throws Exception {
      try {
        p = new PrintStream(sock.getOutputStream());
    } catch (Exception e) {
        throw new Exception("Connection Error: Cannot open for output.");
      }
      return p;
    }
  /**
   * InetAddress.toString gives a "name/address" form, which is why sendData tests the result for a
   * slash.
   */
  private String getHeloHost() throws Exception {
      try {
      return InetAddress.getLocalHost().toString();
      } catch (Exception e) {
        throw new Exception("Network Error: Unknown Local Host.");
                }
    }

  private void sendData(String subject,String message) {
      int index;
        try {
        String helohost = getHeloHost();
        if (helohost.indexOf("/")!=-1) {
          helohost=tmailhost;
        }
        p.print("HELO " + helohost + "\r\n");
        expect("250","HELO");
        String checker = "Hello ";
        // If the HELO reply contains "Hello ", the next word is taken. For example, "250 srv Hello
        // box7 [addr]" gives "box7", which is then added to the subject in parentheses.
        if ((index = lastline.indexOf(checker))!= -1) {
        helohost = lastline.substring(index+checker.length());
        if (helohost.indexOf(' ')!=-1) helohost = helohost.substring(0,helohost.indexOf(' '));
        }
        p.print("MAIL FROM: " + tsender + "\r\n");
        expect("250","MAIL FROM:");
        p.print("RCPT TO: " + treceiver + "\r\n");
        expect("250","RCPT TO:");
        p.print("DATA\r\n");
        expect("354","DATA");
        p.print("Subject: "+ subject);
        p.print(" (" + helohost + ")");
        p.print("\r\n\r\n");
        // Splits the message into lines; a line that is exactly "." is sent as ".." so the server
        // does not read it as the end of data.
        DataInputStream tmp_in = new DataInputStream( new StringBufferInputStream(message));
        String message_Line;
        while(tmp_in.available()>0) {
          message_Line=tmp_in.readLine();
          if(message_Line.equals(".")) message_Line="..";
          p.print(message_Line + "\r\n");
        }
        // The current time in GMT form becomes the last body line.
        Date d=new Date();
        p.print(d.toGMTString());
        p.print("\r\n.\r\n"); /* send end of message */
        expect("250","end of data");
        p.print("QUIT\r\n");
        expect("221","QUIT");
        } catch (Exception e) {
        System.out.println("exception in senddata");
        }
        System.out.println("Message sent");
        System.out.flush();
      }

    /**
     * Rejects only a null receiver; password.init passes "" by default, which gets past this
     * check.
     */
    public void mailMessage(String subject,String message) throws Exception {  
        
        if (treceiver == null)  
          throw new Exception("Parameter Error: No RECEIVER");
    
        try {
          openSocket();
          openOutputStream();
          openInputStream();
          expect("220","No greeting");
          sendData(subject,message);
        } catch (Exception e) {
          throw (e);
        } finally {
      // Runs on success and on failure, so the socket is closed after every attempt that opened
      // it.
      try {
        if (sock != null)
                   sock.close();
          } catch (Exception e) {
      //do nothing
      }  
    }
      }
 
 /**
  * Increments the count, then picks a branch, with maxwarn tested first. With max=3 and max2=2,
  * the first failure goes to invalidurl and the second to invalidurl3. The third sends mail, locks
  * the form and goes to invalidurl2.
  */
 public void goto_error_page(){
     String emailmessage = "This user from the specified domain had tried to hack into this page at";
     errorcount++;
     if (errorcount>=maxwarn) {
       try {
         System.out.println("In violation...sending email");
         // A failed mail is ignored; the lockout below still applies.
         mailMessage("EXCESSIVE VIOLATION WARNING", emailmessage);
       } 
       catch(Exception e) {};
       passwordstate = false;
       try {
         // Only the value "1" navigates; any other value only changes the status label.
         if (gotoerror.equals("1")) {
           lab_status.setText(" Login Failed ");
           appcon.showDocument(new URL(invalidurl2),"_self");
         }
         else lab_status.setText(" Login Failed - Hack Detected.");
       } catch(MalformedURLException i) {};
     } else if (errorcount==maxuser){
       try {
         if (gotoerror.equals("1")) {
           lab_status.setText(" Login Failed ");
           appcon.showDocument(new URL(invalidurl3),"_self");
         } else lab_status.setText(" Login Failed ");
       } catch(MalformedURLException i) {};
     } else {
       try {
         if (gotoerror.equals("1")) {
           lab_status.setText(" Login Failed ");
           appcon.showDocument(new URL(invalidurl),"_self");
         } else lab_status.setText(" Login Failed ");
       } catch(MalformedURLException i) {};
     }
  }  
  
  public boolean action(Event evt, Object arg) {
      String url_input=null;
      int tmp_counter = 0;
      boolean done=false;
if (passwordstate == true) {
      password = inputbox.getText();
      name = idbox.getText();
      password = password.trim();
      name = name.trim();
      try {
        String password_line="";
        String id_line="";
        URLConnection connection;
        // The list is resolved relative to the page's document base, so it must sit beside that
        // page.
        URL url = new URL(docu,"d1ata5e.txt");     
        connection = url.openConnection();
        connection.setDoOutput(true);
        DataOutputStream dataOut = new DataOutputStream(connection.getOutputStream());
        DataInputStream list_in = new DataInputStream(url.openStream());
        // Entries are groups of three lines: user id, password, target URL
        while((done==false && (id_line = list_in.readLine())!=null) && tmp_counter<2)  {
            tmp_counter++;
            password_line = list_in.readLine();
            System.out.println(tmp_counter);
            System.out.flush();
            id_line = id_line.trim();
            password_line = password_line.trim();
            // Both sides are trimmed and then compared exactly, so case matters.
            if (id_line.equals(name) && password_line.equals(password)) {
                url_input = list_in.readLine();
                done=true;
            }
            else list_in.readLine();
        }
        list_in.close();
      } catch (MalformedURLException me) {       
      }
            catch (IOException ie2) {
      
      }
      // A matched entry whose URL line is malformed still counts as a failed attempt.
      if (done !=false) {
        try {
          url=new URL(url_input);
          lab_status.setText(" Login Successful ");
          appcon.showDocument(url,secretpage_window);
        } catch (MalformedURLException ie) {
          goto_error_page();
        }
      } else goto_error_page();
      // Both fields are cleared after every checked attempt, whether it succeeded or failed.
      inputbox.setText("");
      idbox.setText("");
      return true;
    }
return true;
}
}
