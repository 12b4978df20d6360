package yoyo;

/**
 * A word such as compiler:show-vm-error. Evaluating it applies the slot named by the second part
 * of the object named by the first.
 */
public class CompoundSymbol
{
  Object[] parts;

  public CompoundSymbol(Object[] parts)
  { this.parts = parts; }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < parts.length; i++)
    {
      // Parts are joined back with colons, as the Reader split them.
      if (i > 0) sb.append(':');
      sb.append(parts[i]);
    }
    return sb.toString();
  }
}
