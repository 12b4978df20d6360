package yoyo;

/**
 * Thrown to leave a function; output throws one whose errortype is the symbol output.
 */
public class ThrowReturn extends RuntimeException
{
  /**
   * evalFunction catches only the errortype output; any other ThrowReturn passes on.
   */
  public Object errortype, value;

  public ThrowReturn(Object errortype, Object value)
  {
    this.errortype = errortype;
    this.value = value;
  }
}
