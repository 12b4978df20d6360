package yoyo;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * The language's statics and its few primitives.
 */
public class YoYo
{
  public static boolean solarisp = "SunOS".equals(System.getProperty("os.name"));
  /** The applet we run in, or null in an application. */
  public static Applet applet;
  static Symbol OUTPUT = Symbol.lookup("output");

  /** Whole numbers print without ".0", lists as [a b c]. */
  public static String printToString(Object o)
  {
    // A Double equal to its long value prints as a whole number: 25.0 prints 25, while 2.5 stays
    // 2.5.
    if (o instanceof Double && ((Double) o).doubleValue() == ((Double) o).longValue())
      return Long.toString(((Double) o).longValue());
    if (!(o instanceof Object[])) return String.valueOf(o);
    Object[] l = (Object[]) o;
    StringBuffer sb = new StringBuffer("[");
    for (int i = 0; i < l.length; i++)
    {
      if (i > 0) sb.append(' ');
      sb.append(printToString(l[i]));
    }
    return sb.append(']').toString();
  }

  /**
   * Runs f's body on c with its parameters bound in a new object whose parent is obj, and gives
   * back the value passed to output, or null.
   */
  public static Object evalFunction(String name, Ufun f, Object obj, Object[] args, Context c)
  {
    YoYoObject frame = new YoYoObject((YoYoObject) obj);
    // args needs at least as many entries as f.params, or this throws.
    for (int i = 0; i < f.params.length; i++) frame.defineValue((Symbol) f.params[i], args[i]);
    YoYoObject env = c.environment;
    try
    {
      // The finally block puts back the caller's environment whether the body ends, outputs or
      // throws.
      c.environment = frame;
      c.runBody(f.body);
    } catch (ThrowReturn tr) {
      // Any other errortype goes on to an outer handler.
      if (tr.errortype != OUTPUT) throw tr;
      return tr.value;
    } finally {
      c.environment = env;
    }
    // Reached when the body ends without calling output.
    return null;
  }

  public static void prim_print(Object x, Context c)
  { c.out.println(printToString(x)); }

  public static void prim_load(Object name, Context c) throws IOException
  {
    // The name resolves against the shared base URL, so a relative name finds a file beside it.
    BufferedReader in = new BufferedReader(new InputStreamReader(new URL(c.ub.base, (String) name).openStream()));
    StringBuffer text = new StringBuffer();
    for (String line = in.readLine(); line != null; line = in.readLine()) text.append(line).append('\n');
    in.close();
    c.runBody(Reader.read(text.toString()));
  }

  public static void prim_output(Object x, Context c)
  { throw new ThrowReturn(OUTPUT, x); }

  public static void prim_repeat(Object n, Object list, Context c)
  {
    // intValue truncates the count; zero or less runs nothing. The bound is read again on every
    // pass.
    for (int i = 0; i < ((Number) n).intValue(); i++) c.runBody((Object[]) list);
  }
}
