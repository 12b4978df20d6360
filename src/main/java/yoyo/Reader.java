/*
 * Reads text into nested lists in one scan over a shared position. Brackets nest, ; comments out
 * the rest of the line, and quotes make strings. Every other run of characters becomes a number, a
 * symbol or a compound symbol.
 */
package yoyo;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Turns text into a list of numbers, strings, words and nested lists.
 */
public class Reader
{
  String s;
  int pos;

  public static Object[] read(String s)
  {
    Reader r = new Reader();
    r.s = s;
    return r.readList();
  }

  /** Reads up to the closing ] or the end of the text. */
  Object[] readList()
  {
    Vector v = new Vector();
    while (pos < s.length())
    {
      char ch = s.charAt(pos++);
      // An unmatched ] ends the top-level read early, dropping the rest of the text; an unclosed [
      // simply ends at the end of the text.
      if (ch == ']') break;
      if (ch == '[') v.addElement(readList());
      else if (ch == ';')
      {
	while (pos < s.length() && s.charAt(pos) != '\n') pos++;
      }
      else if (ch == '"')
      {
	int end = s.indexOf('"', pos);
	// An unclosed quote takes the rest of the text as the string.
	if (end < 0) end = s.length();
	v.addElement(s.substring(pos, end));
	pos = end + 1;
      }
      else if (!Character.isWhitespace(ch))
      {
	int start = pos - 1;
	// A token ends at whitespace or at any of [ ] " ;, so foo[1] reads as foo followed by a list.
	while (pos < s.length() && !Character.isWhitespace(s.charAt(pos))
	       && "[]\";".indexOf(s.charAt(pos)) < 0) pos++;
	v.addElement(token(s.substring(start, pos)));
      }
    }
    Object[] l = new Object[v.size()];
    v.copyInto(l);
    return l;
  }

  static Object token(String t)
  {
    try
    {
      // Anything Double.valueOf accepts becomes a number, so 1e3 reads as 1000.0.
      return Double.valueOf(t);
    } catch (NumberFormatException notnumber) { }
    if (t.indexOf(':') < 0) return Symbol.lookup(t);
    // StringTokenizer skips empty parts, so a::b gives two parts and :a gives just one.
    StringTokenizer st = new StringTokenizer(t, ":");
    Object[] parts = new Object[st.countTokens()];
    for (int i = 0; i < parts.length; i++) parts[i] = Symbol.lookup(st.nextToken());
    return new CompoundSymbol(parts);
  }
}
