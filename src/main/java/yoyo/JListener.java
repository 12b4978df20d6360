package yoyo;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;

/**
 * A JTextArea into which commands are typed and in which they are executed.
 */
public class JListener extends JTextArea implements YoYoCaller
{
  protected static Font LISTENER_FONT = new Font("Monospaced", Font.PLAIN, 12);
    
  public Context c;
  /** Where YoYo will print its result. */
  public int linemark ; 
  /** Function to call to preprocess an input line */
  public Ufun formatInput;
  
  public String bullet = YoYo.solarisp ? "\u00b7" : "\u25cf";

  
  /**
   * Runs the line holding the caret. If exactly that line is selected, it is replaced by an empty
   * line and nothing runs. Empty lines are ignored.
   */
  public void handlecr()
  {
    String contents = getText();
    try
    {
      // XXX -- this is really getLine()...
      int l = getLineOfOffset(getCaretPosition());
      int ls= getLineStartOffset(l);
      // The last line's end offset already leaves out the document's implicit break.
      int le= getLineEndOffset(l) - (l < getLineCount()-1 ? 1 : 0);
      // This is the offset of the line's newline, where the bullet is inserted; done() later
      // deletes the one character at this mark.
      linemark = le;	// newline is included
      String ln = contents.substring(ls, le);

      if (getSelectionStart() == ls && getSelectionEnd() == le)
      {
	replaceRange("\n", ls, le);
	setCaretPosition(ls+1);
      } else
      if (!ln.equals("")) 
      {
	getDocument().insertString(le, bullet, null );
	// The last line has no newline of its own, so one is added after the bullet and the caret
	// stays put.
	if (le == contents.length())
	{
	  getDocument().insertString(le+1, "\n", null);
	} else {
	  setCaretPosition(le+2);	// bump past the bullet
	}
	String yyo = contents.substring(ls, le);
	if (formatInput == null)
	{
	  runLine(yyo);
	} else {
	  // apply the formatInput function
	  Object[] glbl = Reader.read("");
	  String s = null;
	  Object[] linebuf = new Object[] { yyo };
	  // The context's argument state is saved and restored in finally, so the format call leaves
	  // it unchanged even if it throws.
	  int og = c.nargs;
	  Object[] oi = c.ilist;
	  int oip = c.ilistposptr;
  	  try
	  {
	    c.ilist = glbl;
	    c.nargs = 1;
	    Object vresult = YoYo.evalFunction(formatInput.name, formatInput, c.getGlobalObj(), linebuf, c);
	    if (vresult instanceof String)
	    {
	      s = (String) vresult;
	    }
	  } finally {
	    c.nargs = og;
	    c.ilist = oi;
	    c.ilistposptr = oip;
	  }
	  // A result that is not a String falls back to running the raw line.
	  if (s != null) runLine(s);
	  else runLine(yyo);
	}
	
      } // end if (!equals)
    } catch (BadLocationException bl) {
      System.out.println("bad location: "+bl.toString());
    } catch (Exception ex) {
      System.out.println("uncaught: "+ex.toString());
    }
  }

  public void runLine(String s)
  {
    Object[] todo = Reader.read(s);
    c.runList(todo);
  }
    
  public void done(Context c)
  {
    // we got YoYo's response; now clean up...

    int cloc = getCaretPosition();
    // Removes the bullet that handlecr put at linemark. A mark of 0 is left alone.
    if (linemark > 0) replaceRange("", linemark, linemark+1);
    if (cloc > 0 && linemark > 0) 
    {
      if (cloc > getText().length())
	setCaretPosition(getText().length());
      else
	setCaretPosition(cloc-1);
    }
    linemark = 0;	// the bullet is gone; a run without one leaves the text alone
  }

  public void setFormatInput(Ufun function)
  { formatInput = function; }
    
  public JListener(String text, Context c)
  {
    super(text, 15, 60);
    this.c = c;
    setBackground(Color.white);
    setForeground(SystemColor.textText);
    LISTENER_FONT = Font.getFont("yoyo.listener.font", LISTENER_FONT);
    setFont(LISTENER_FONT);
    setLineWrap(false);
    setWrapStyleWord(true);
    setEditable(true);
    getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), DefaultEditorKit.insertBreakAction);
  }

  
  public JListener(String text) { this(text, null); }
  
  public JListener(Context c) { this("", c); }
  
  public JListener() { this("", null); }
}
