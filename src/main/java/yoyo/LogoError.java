/*
 * A runtime error whose message the context prints as it is.
 */
package yoyo;

public class LogoError extends RuntimeException
{
  public LogoError(String message)
  { super(message); }
}
