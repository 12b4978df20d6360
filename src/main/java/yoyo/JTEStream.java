package yoyo;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

/**
 * An OutputStream which puts text in a JTextArea.
 */
public class JTEStream extends OutputStream
{
  JTextArea te;
  char linesep;
  StringBuffer buffer = new StringBuffer();
  // Written bytes, decoded in the default charset (as PrintWriter encodes) at flush.
  ByteArrayOutputStream bytes = new ByteArrayOutputStream();

  public void write(int toWrite)
  {
    // '\r' always becomes '\n', and '\n' is kept only when the separator starts with '\n'. So
    // "\r\n" yields one newline, not two.
    if (toWrite == '\r') bytes.write('\n');
    else if (toWrite == '\n') { // kept only when the line separator starts with '\n'
      if (linesep == '\n') bytes.write('\n');
    } else
      bytes.write(toWrite);
  }
  public void write(char[] cs, int off, int len)
  {
    buffer.ensureCapacity(cs.length+buffer.length());
    // Only cs[off] through cs[off+len-1] are read.
    for (int i=0; i<len; i++)
    {
      char toWrite = cs[i+off];
      if (toWrite == '\r') buffer.append('\n');
      else if (toWrite ==  '\n') { // kept only when the line separator starts with '\n'
	if (linesep == '\n') buffer.append('\n');
      } else
	buffer.append(toWrite);
    }
  }

  public void flush()
  {
    buffer.append(bytes.toString());
    bytes.reset();
    int loc = te.getCaretPosition();
    try {
      te.getDocument().insertString(loc, buffer.toString(), null);
    } catch (BadLocationException bl) { }
    // The caret moves past the buffered text even when the insert failed.
    te.setCaretPosition(loc+buffer.length());
    buffer.setLength(0);
  }

  public JTEStream()
  {
    linesep = System.getProperty("line.separator").charAt(0);
  }

  public JTEStream(JTextArea te)
  {
    this.te = te;
    linesep = System.getProperty("line.separator").charAt(0);
  }
}
