/*
 * Builds a Swing window around a JListener and ties it to a Context through an output stream, an
 * undo manager, key handlers and menus. main records an optional boot file and opens the first
 * window. Only that first window runs appInit, which sets the static base URL and ub; windows
 * opened from "New Listener" skip it and take their title from their Context instead. Key presses
 * either stop running code or send Enter and Tab to the listener. Menu items are dispatched by
 * label in actionPerformed, and itemStateChanged keeps one font and one size item checked.
 */
package yoyo;

import java.awt.Container;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.undo.UndoManager;

/**
 * A Swing top-level window holding a YoYo listener.
 */
public class JToplevel extends JFrame implements ClipboardOwner, ActionListener, ItemListener
{
  /**
   * These size labels parse as integers, which is how itemStateChanged tells a size item from a
   * font item; setupMenus preselects "12".
   */
  static String[] sizes = {"6", "8", "9", "10", "11", "12", "14", "16", "18", "24", "36", "48", "72"};

  /**
   * Taken from the first command-line argument; only the window built with allp true loads it.
   */
  static String bootfile;
  static Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
  public static UberContext ub;
  public static URL base = null;
  
  Context c;
  boolean firstone;
  JCheckBoxMenuItem currentfont, currentsize;
  JListener cc;
  UndoManager undo = new UndoManager();
  
  public static void main(String[] args)
  {
    if (args.length > 0) bootfile = args[0];
    new JToplevel("YoYo", true);
  }

  void appInit()
  {
    try {
      // The working directory as a file URL ending in "/", so relative names resolve inside that
      // directory.
      base = new URL("file", "", System.getProperty("user.dir")+"/");
    } catch (MalformedURLException bug) { System.out.println(bug); }
    ub = new UberContext(base);
  }

  void windowInit()
  {
    Container contentPane = getContentPane();
    cc = new JListener();
    // Each window gets its own Context and its own UberContext built from the static base. Because
    // the PrintWriter autoflushes, each println reaches JTEStream.flush, which inserts the text at
    // cc's caret.
    c = new Context(null, base, new PrintWriter(new JTEStream(cc), true), cc, new UberContext(base));
    // cc was created without a Context, so it is attached here, before any key handler can reach
    // handlecr or runLine.
    cc.c = c;
    cc.getDocument().addUndoableEditListener(undo);
    contentPane.add("Center", new JScrollPane(cc));

    setupMenus();
    pack();
    show();

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent we) {
	// The Context is shut down before the window is disposed.
	c.die();
	we.getWindow().dispose();
      }
    });

    cc.addKeyListener(new KeyAdapter() {
      // Set by a key press that stopped running code, so the key typed with it is swallowed too.
      boolean swallow;
      public void keyTyped(KeyEvent ke) {
	if (swallow) ke.consume();
	char ch = ke.getKeyChar();
	// Tab and unshifted Enter are consumed here because keyPressed has already acted on them, so
	// the text area does not insert them a second time. Shift+Enter passes through to the break
	// action that JListener binds.
	if (ch != '\r' && ch != '\n') {
	  if (ch == '\t') ke.consume();
	} else {
	  if (!ke.isShiftDown()) ke.consume();
	}
      }
      public void keyPressed(KeyEvent ke) {
	JListener jl = (JListener) ke.getComponent();
	char ch = ke.getKeyChar();
	// If code is running when a key is pressed, the key only stops it and is consumed in both the
	// press and the typed event.
	swallow = jl.c.runningnowp;
	if (swallow)
	{
	  jl.c.stop();
	  ke.consume();
	} else { 
	  if ((ch == '\n' || ch == '\r') && !ke.isShiftDown()) 
	  { jl.handlecr();
            ke.consume();
	  }
	  if (ch == '\t') {
	    // Tab becomes three spaces, written through the Context output so that the flush places
	    // them at the caret.
	    jl.c.out.print("   ");
	    jl.c.out.flush();
	    ke.consume();
	  }
	}
      }
    });

    cc.requestFocus();
    c.out.println("Welcome to YoYo!");
  }

  void setupMenus() {
    JMenuBar mb = new JMenuBar();

    JMenu fm = new JMenu("File");
    JMenu em = new JMenu("Edit");
    JMenu ff = new JMenu("Font");
    JMenu fs = new JMenu("Size");
    JMenuItem fmi;

    fmi = new JMenuItem("New", KeyEvent.VK_N);
    fmi.addActionListener(this);
    fm.add(fmi);
    fmi = new JMenuItem("Open...", KeyEvent.VK_O);
    fmi.addActionListener(this);
    fm.add(fmi);
    fmi = new JMenuItem("Open URL...");
    fmi.addActionListener(this);
    fm.add(fmi);
    fm.addSeparator();
    fmi = new JMenuItem("New Listener");
    fmi.addActionListener(this);
    fm.add(fmi);
    fmi = new JMenuItem("Close Listener", KeyEvent.VK_W);
    fmi.addActionListener(this);
    fm.add(fmi);
    fm.addSeparator();
    fmi = new JMenuItem("Quit", KeyEvent.VK_Q);
    fmi.addActionListener(this);
    fm.add(fmi);

    mb.add(fm);

    fmi = new JMenuItem("Undo", KeyEvent.VK_Z);
    fmi.addActionListener(this);
    em.add(fmi);
    fmi = new JMenuItem("Cut", KeyEvent.VK_X);
    fmi.addActionListener(this);
    em.add(fmi);
    fmi = new JMenuItem("Copy", KeyEvent.VK_C);
    fmi.addActionListener(this);
    em.add(fmi);
    fmi = new JMenuItem("Paste", KeyEvent.VK_V);
    fmi.addActionListener(this);
    em.add(fmi);
    em.addSeparator();
    fmi = new JMenuItem("Select All", KeyEvent.VK_A);
    fmi.addActionListener(this);
    em.add(fmi);

    mb.add(em);

    String[] fontList = Toolkit.getDefaultToolkit().getFontList();
    for (int i=0; i<fontList.length; i++) {
      JCheckBoxMenuItem ffi;
      if (fontList[i].equals("Monospaced")) {
	ffi = new JCheckBoxMenuItem(fontList[i], true);
	currentfont = ffi;
      } else {
	ffi = new JCheckBoxMenuItem(fontList[i], false);
      }
      ffi.addItemListener(this);
      ffi.setFont(new Font(fontList[i], Font.PLAIN, 11));
      ff.add(ffi);
    }
    for (int i=0; i<sizes.length; i++)
    {
      JCheckBoxMenuItem ffi;
      if (sizes[i].equals("12")) {
	ffi = new JCheckBoxMenuItem(sizes[i], true);
	currentsize = ffi;
      } else {
	ffi = new JCheckBoxMenuItem(sizes[i], false);
      }
      ffi.addItemListener(this);
      fs.add(ffi);
    }

    mb.add(ff);
    mb.add(fs);

    setJMenuBar(mb);
  }

  public void actionPerformed(ActionEvent ae)
  {
    JMenuItem source = (JMenuItem) ae.getSource();
    // Menu actions are chosen by comparing the item label against each case in turn.
    String name = source.getLabel();
    if (name.equals("New"))
    {
      cc.setText("");
      return;
    }
    if (name.equals("Open..."))
    {
      JFileChooser fc = new JFileChooser(System.getProperty("user.dir"));
      if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
	cc.runLine("load \""+fc.getSelectedFile().getPath()+"\"");
      return;
    }
    if (name.equals("Open URL..."))
    {
      String url = JOptionPane.showInputDialog(this, "URL:");
      if (url != null) cc.runLine("load \""+url+"\"");
      return;
    }
    if (name.equals("Undo"))
    {
      if (undo.canUndo()) undo.undo();
      return;
    }
    if (name.equals("New Listener"))
    {
      new JToplevel("YoYo", false);
      return;
    }
    // This case has no return, so after closing, the remaining label checks run and none of them
    // matches.
    if (name.equals("Close Listener")) {
      c.die();
      dispose();
    } 
    if (name.equals("Quit"))
    {
      System.exit(0);
      return;
    }
    if (name.equals("Cut"))
    {
      String selection = cc.getSelectedText();
      if (selection == null || selection.equals("")) return;
      StringSelection str = new StringSelection(selection);
      clip.setContents(str, this);
      int start = cc.getSelectionStart();
      cc.replaceRange("", start, cc.getSelectionEnd());
      cc.select(start, start);    // Deselect the cut text
      return;
    }
    if (name.equals("Copy"))
    {
      String selection = cc.getSelectedText();
      if (selection == null || selection.equals("")) return;
      StringSelection str = new StringSelection(selection);
      clip.setContents(str, this);
      return;
    }
    if (name.equals("Paste"))
    {
      Transferable content = clip.getContents(this);
      if (content == null) return;

      Object string = null;

      try {
	string = content.getTransferData(DataFlavor.stringFlavor);
      }
      catch (IOException ie) {
      }
      catch (UnsupportedFlavorException ue) {
      }

      if (!(string instanceof String)) return;
	  	
      String text = (String)string;
      int len = text.length();
      int start = cc.getCaretPosition();

      // An empty clipboard string leaves the caret where it was. Otherwise the text replaces the
      // selection; for example, pasting "abc" over the selection 4..9 leaves the caret at 7.
      if (len == 0) {
	cc.insert(text, start);
	cc.select(start+len, start+len);
      } else
      {
	int st = cc.getSelectionStart();
	cc.replaceRange(text, st, cc.getSelectionEnd());
	cc.select(st+len, st+len);	    // Deselect the replaced text
      }
      return;
    }
    if (name.equals("Select All"))
    {
      cc.selectAll();
      return;
    }
  }

  public void itemStateChanged(ItemEvent ie)
  {
    JCheckBoxMenuItem i = (JCheckBoxMenuItem)ie.getSource();
    String name = i.getLabel();
    // Only selection events act here; the previously checked item is cleared by hand below.
    if (!i.isSelected()) // someone will click it again.
      return;
    
    try {
      // A label that parses, such as "14", sets a 14-point font with the same name and style. Font
      // names fail to parse and fall through to the font branch.
      int n = Integer.parseInt(name);
      if (currentsize == i) return;
      Font f = cc.getFont();
      cc.setFont(new Font(f.getName(), f.getStyle(), n));
      currentsize.setSelected(false);
      currentsize = i;
      return;
    } catch (Exception nfe) { } // if not an integer... must be a font name!

    if (currentfont == i) return;
    Font f = cc.getFont();
    cc.setFont(new Font(name, f.getStyle(), f.getSize()));
    currentfont.setSelected(false);
    currentfont = i;
  }
      
  // satisfy ClipboardOwner
  public void lostOwnership(Clipboard clip, Transferable content) { }
    
  /**
   * allp is true only for the window that main creates.
   */
  JToplevel(String title, boolean allp)
  {
    super(title);
    firstone = allp;
    if (allp) appInit();
    windowInit();
    String tit = c.toString();
    if (!allp) 
    { setTitle(tit.substring(1, tit.length() - 1));
    }
    // The boot file is loaded only after the window, Context and key handlers exist, so its output
    // appears in the listener.
    if (allp && bootfile != null) cc.runLine("load \""+bootfile+"\"");
  } 
}
