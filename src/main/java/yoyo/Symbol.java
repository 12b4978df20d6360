package yoyo;

import java.util.Hashtable;

/**
 * A word. Symbols are interned, so one name is one Symbol.
 */
public class Symbol
{
  static Hashtable symbols = new Hashtable();
  String name;

  Symbol(String name)
  { this.name = name; }

  /**
   * Synchronized so two threads asking for a new name at once never get two Symbols for it.
   */
  public static synchronized Symbol lookup(String name)
  {
    Symbol s = (Symbol) symbols.get(name);
    if (s == null) symbols.put(name, s = new Symbol(name));
    return s;
  }

  public String toString()
  { return name; }
}
