package yoyo;

/**
 * A user function: its parameter symbols and its body list.
 */
public class Ufun
{
  public String name;
  /**
   * params holds Symbols; evalFunction binds one argument to each, in order.
   */
  Object[] params, body;

  public Ufun(String name, Object[] params, Object[] body)
  {
    this.name = name;
    this.params = params;
    this.body = body;
  }
}
