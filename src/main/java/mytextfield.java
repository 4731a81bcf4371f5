import java.awt.TextField;

// Subclassed TextField to implement display of '*' for textfields holding password.
class mytextfield extends TextField {
  public mytextfield (int maxlength) {
    super(maxlength);
    this.setEchoCharacter('*');
  }
}
