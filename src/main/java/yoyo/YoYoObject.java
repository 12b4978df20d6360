package yoyo;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;

/**
 * Named slots; a slot not found here is looked up in the parent.
 */
public class YoYoObject
{
  Hashtable slots = new Hashtable();
  YoYoObject parent;

  public YoYoObject()
  { }

  public YoYoObject(YoYoObject parent)
  { this.parent = parent; }

  public void defineValue(Symbol name, Object value)
  { slots.put(name, value); }

  public Object lookup(Symbol name)
  {
    for (YoYoObject o = this; o != null; o = o.parent)
    {
      Object v = o.slots.get(name);
      // A Hashtable holds no null values, so null means the slot is not here, and the search moves
      // to the parent.
      if (v != null) return v;
    }
    return null;
  }

  /** Each public static prim_x_y method becomes the slot x-y. */
  public void definePrims(Class c)
  {
    Method[] ms = c.getMethods();
    for (int i = 0; i < ms.length; i++)
    {
      String name = ms[i].getName();
      // Only static methods qualify, and the slot holds the Method itself: prim_set_x becomes
      // set-x.
      if (name.startsWith("prim_") && Modifier.isStatic(ms[i].getModifiers()))
	defineValue(Symbol.lookup(name.substring(5).replace('_', '-')), ms[i]);
    }
  }
}
