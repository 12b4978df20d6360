/*
 * Primitives for the language: one lists an object's slots, the other defines a user function in
 * the global object.
 */
package yoyo;

import java.util.Enumeration;

public class PrimObject
{
  /** The object's own slot names and values, as one list. */
  public static Object prim_printobject(Object obj, Context c)
  {
    YoYoObject o = (YoYoObject) obj;
    // Slots come out as name and value pairs flattened into one list, in the table's enumeration
    // order.
    Object[] l = new Object[2 * o.slots.size()];
    int i = 0;
    for (Enumeration e = o.slots.keys(); e.hasMoreElements(); i += 2)
    {
      l[i] = e.nextElement();
      l[i + 1] = o.slots.get(l[i]);
    }
    return l;
  }

  public static void prim_define(Object name, Object params, Object body, Context c)
  {
    // The name string becomes the symbol, and the params and body lists are taken as they are.
    c.getGlobalObj().defineValue(Symbol.lookup((String) name),
				 new Ufun((String) name, (Object[]) params, (Object[]) body));
  }
}
