/*
 * Abstract AWT window that shows one entity's state values, its own variables and a command box,
 * and runs commands typed into them. Subclasses supply the variables, their values and the command
 * text. setFields must run before addMyComponents, because addMiddleBox reads the own_lbl and
 * own_txt arrays it fills, and updateOwn reuses the key and focus listeners made by addListeners.
 * A Return in a field becomes a command that runLine queues on the application's command queue
 * with this monitor attached. done(StackProcessParent) then refreshes the edited field, and
 * Edit-menu items act on whichever text component last gained focus.
 */
package solsario;

import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;

import yoyo.Context;
import yoyo.Reader;
import yoyo.YoYo;

public abstract class NEntityMonitor extends Frame implements EntityMonitor,
							     MenuListener,
							     ClipboardOwner
{
    /**
     * Command box shown in the bottom panel; addBottomBox and addListeners both need it set first.
     */
    NSLCommand com;
    SLMenu slmenu;
    public boolean closep = false;
    boolean lastOwn = false;
    /**
     * Index of the field to refresh when a queued command finishes; -1 means none, and lastOwn
     * picks an own variable over a state value.
     */
    int lastField = -1;
    /**
     * Set by any non-Return keystroke in a field and cleared when a command finishes.
     */
    boolean fieldChanged = false;
    double delay = .5;
    /**
     * True from runLine until sppcount drops back to zero in done.
     */
    protected boolean runningp = false;
    Application app;
    Clipboard clip;
    SolsaRio sl;
    Thread thisthr;
    TextComponent focus;
    Label[] own_lbl;
    TextField[] own_txt;
    int ccHeight = 54;
    int textHeight;
    Object[] ownval;
    Panel middleBox;
    Panel bottomPanel;
    Panel wholePanel;
    Box wholeBox;
    ScrollPane middlePane;
    Panel topBox;
    private static final int MAX_OWN_VAR_HEIGHT = 200;
    TextKeyAdapter tka;
    tfFocus tff;
    public Frame turtlemon;

    /**
     * Font.getFont reads the named system property and falls back to the widget font when it is
     * absent; LABEL_FONT below does the same.
     */
    public static Font EM_FONT = Widget.WIDGET_FONT;
    static {EM_FONT = Font.getFont("solsario.entity-monitor.font",EM_FONT);}
    public static Font LABEL_FONT = Widget.WIDGET_FONT;
    static {LABEL_FONT = Font.getFont("solsario.entity-label.font",LABEL_FONT);}

    /**
     * Fourteen names indexed by colname for colors ending in 5.
     */
    static final String[] COLOR_STRING =
    {"gray", "red", "orange", "brown",
     "yellow", "green", "lime", "turquoise",
     "cyan", "sky", "blue", "purple",
     "magenta", "pink"};

    void setFields () {
	FontMetrics fontMetrics = app.iface.getToolkit().getFontMetrics(EM_FONT);
	// The row height adds the ascent to the full line height, leaving room above the glyphs.
	textHeight = fontMetrics.getHeight() + fontMetrics.getAscent();
	Dimension textSize = new Dimension(67, textHeight);
	setStateFields(textSize);
	setVariableFields(textSize);
    }

    abstract void setStateFields (Dimension textSize);
    void setVariableFields (Dimension textSize) {
	// With no variables the three arrays stay null, so later code guards on getNumVars.
	if (getNumVars() != 0) {
	    own_txt = new TextField[getNumVars()];
	    own_lbl = new Label[getNumVars()];
	    ownval = new Object[getNumVars()];
	    for (int i = 0; i < getNumVars(); i++) {
		own_lbl[i] = new Label(getVarName(i));
		own_lbl[i].setSize(textSize);
		own_txt[i] = new TextField(" ");
		formatText(own_txt[i]);
		SLDialog.colorControl(own_lbl[i]);
		// color of control
		own_lbl[i].setFont(LABEL_FONT);
	    }
	}
    };
    public void formatText(TextComponent t) {
		SLDialog.colorText(t);
		t.setFont(NEntityMonitor.EM_FONT);
		// Inside an applet the fields are read-only, since no commands can be entered there.
		if (YoYo.applet != null) t.setEditable(false);
		}
    abstract int getVarPos(int i);
    abstract boolean getVarEnump(int i);
    abstract Object getVarValue(int varPos);
    synchronized void setOwnCommon(int i) {
	int varPos = getVarPos(i);
	// Caches the fetched value in ownval alongside the text shown for it.
	ownval[i] = getVarValue(varPos);
	if (ownval[i] instanceof String)
	    own_txt[i].setText("\"" + YoYo.printToString(ownval[i]) + "\"");
	else if (getVarEnump(i)) {
	    if (ownval[i] instanceof Number) {
		int num = ((Number)ownval[i]).intValue();
		// Enumerated numbers count from 1, so 1 shows enumnames[0]; 0 or anything past the table
		// falls back to the numeric text.
		if (num < 1 || num > VM.enumnames.length) {
		    own_txt[i].setText(clipDigits(YoYo.printToString(ownval[i])));
		}
		else
		    own_txt[i].setText(VM.enumnames[num-1]);
	    }
	    else
		own_txt[i].setText(clipDigits(YoYo.printToString(ownval[i])));
	}
	else
	    own_txt[i].setText(clipDigits(YoYo.printToString(ownval[i])));
    }
    synchronized void setOwnInit(int i) {
	setOwnCommon(i);
	// After a first fill the caret goes to the end, whereas setOwn selects the whole text so the
	// next typing replaces it.
	own_txt[i].setCaretPosition(own_txt[i].getText().length());
    }
    synchronized void setOwn(int i) {
	setOwnCommon(i);
	own_txt[i].selectAll();
    }
    void startThread() {
	// Runs this monitor's run method on a fresh thread.
	new Thread(this).start();
    }
    // formats a number string to three decimal places
    String clipDigits(String val) {
	int dot  = val.indexOf('.');
	int epos = val.indexOf('E');
	int digs = 3;   // number of decimal places
	// A positive exponent keeps its mantissa padded or cut to three decimals, e.g. "1.5E10"
	// becomes "1.500" + "E10".
	if(epos != -1 && val.charAt(epos+1) != '-') {
	    return ((val.substring(0,epos)+"000").substring(0,dot+digs+1)+val.substring(epos,val.length()));
	}
	// A negative exponent is rewritten as a plain decimal with exponent-1 zeros after the point.
	// For example, "2.0E-3" becomes "0.0020" and "-2.5E-4" becomes "-0.00025", and the steps
	// below then round it like any other decimal.
	if(epos != -1 && val.charAt(epos+1) == '-') {
	    String new0s = "";
	    int exponent = Integer.parseInt(val.substring(epos+2,val.length()));
	    for(int i=0;i<exponent-1;i++) {
		new0s = new0s + "0";
	    }
	    boolean neg = val.charAt(0) == '-';
	    val = (neg ? "-0." : "0.")+new0s+val.substring(neg ? 1 : 0,dot)+val.substring(dot+1,epos);
	    dot = val.indexOf('.');
	}
	// Integers such as "42" have no point and pass through unchanged.
	if (dot == -1) return val;
	// Short decimals are only padded, e.g. "2.5" becomes "2.500".
	if (val.substring(dot+1,val.length()).length()<=digs) {
	    return (val+"000").substring(0,dot+digs+1);
	}
	// Longer decimals are rounded at three places: "1.23456" gives t = round(1234.56) = 1235, t%c
	// = 235, so "1.235"; "-1.23456" gives t = -1235 and "-1.235".
	val = val + "000";
	double tmp = (Double.valueOf(val)).doubleValue();
	int c = 1;
	for(int i=1;i<=digs;i++) {c=10*c;}
	long t = Math.round(tmp*c);
	String decpart = "";
	String intpart = Long.toString( Math.abs(t%c) );
	int startpos = intpart.length();
	// Pads the remainder with leading zeros, e.g. "1.00049" gives t = 1000, remainder "0", so
	// "1.000".
	for(int i=startpos;i<digs;i++) {
	    decpart = decpart+"0";
	}
	return ((t<0 ? "-" : "")+Math.abs(t/c)+"."+decpart+intpart);
    }

    public abstract void setValues(int i);
    public String doubString(double d) {
	// Whole values print without a point; others are cut, not rounded, to three decimals, so
	// 2.71828 gives 2.718 and -2.71828 gives -2.718.
	if (d - (long) d == 0) {
	    return Long.toString((long) d);
	} else {
	    return Double.toString((long) (d * 1000) / 1000.0);
	}
    }
    
    public String colname(double c) {
	if (c == 0)
	    return "black";
	else if (c == 9)
	    return "white";
	else if (Math.abs(c % 10) != 5) {
	    return doubString(c);
	}
	double h = ((c - 5) / 10) % 14;
	if (h < 0)
	    h += 14;
	return COLOR_STRING[(int) h];
    }
    public abstract void initFrame();
    public abstract int getNumVars();
    public abstract Label[] getStateLabels();
    public abstract Component[] getStateTexts();
    public abstract int getNumStateVariables();
    
    // builds the top, middle and bottom parts of the monitor and puts them together
    void addMyComponents(int numStateVariables, String whichMon){
    	addTopBox(getNumStateVariables(), getStateLabels(), getStateTexts());
	    addMiddleBox();
	    addBottomBox();
    	makeWholeBox(topBox, whichMon);
    }

    /**
     * Lays the state labels and values out in two columns, one row per state variable.
     */
    void addTopBox(int numStateVariables, Label[] stateLabels, Component[] stateTexts){
	topBox = new Panel(new GridLayout(numStateVariables, 2));
	for (int i = 0; i < numStateVariables; i++) {
	    topBox.add(stateLabels[i]);
	    topBox.add(stateTexts[i]);
	}
	// color of control
	SLDialog.colorControl(topBox);
    }

    void addMiddleBox() {
	middlePane = null;
	if(getNumVars()>0) {
	    middleBox = new Panel(new GridLayout(getNumVars(), 2));
	    for (int i = 0; i < getNumVars(); i++) {
		middleBox.add(own_lbl[i]);
		middleBox.add(own_txt[i]);
	    }
	    // The preferred height is capped at MAX_OWN_VAR_HEIGHT, so long variable lists scroll
	    // rather than growing the window.
	    middlePane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED) {
		    public Dimension getPreferredSize() {
			Dimension d = middleBox.preferredSize();
			return new Dimension(turtlemon.getSize().width,
					     Math.min(4 + d.height,
						      MAX_OWN_VAR_HEIGHT));
		    }
		};
	    middlePane.add(middleBox);
	    SLDialog.colorControl(middleBox);
	    SLDialog.colorControl(middlePane);
	}
    }
    void addBottomBox() {
	// Fixed preferred size keeps the command area at 80 pixels high whatever its content.
	ScrollPane bottomPane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED) {
		public Dimension getPreferredSize() {
		    return new Dimension(21, 80);
		}
	    };
	bottomPane.add(com, "Center");
	bottomPanel = new Panel(new BorderLayout());
	bottomPanel.add(com.label,BorderLayout.NORTH);
	bottomPanel.add(bottomPane);
	SLDialog.colorControl(bottomPanel);
    }

    void makeWholeBox(Panel topBox, String whichMon) {

	wholeBox = Box.createVerticalBox();
	wholeBox.add(topBox);

	if(getNumVars()>0) {
	    // don't even set it if there aren't vars
	    wholeBox.add(middlePane);
	}
          
	// don't even set it if this is in an applet
	if (YoYo.applet == null)  wholeBox.add(bottomPanel);

	// The preferred size grows by 25 pixels per own variable, so a turtle with 3 variables asks
	// for 171 by 347.
	if(whichMon == "turtle") {
	    wholePanel = new Panel() {
		    public Insets getInsets() {
			return new Insets(4, 4, 4, 4);
		    }
		    public Dimension preferredSize() {
			return new Dimension(171, 272 + 25 * getNumVars());
		    }
		};
	}
	else if(whichMon == "patch"){
	    wholePanel = new Panel() {
		    public Insets getInsets() {
			return new Insets(4, 4, 4, 4);
		    }
		    public Dimension preferredSize() {
			return new Dimension(190, 180 + 25 * getNumVars());
		    }
		};
	}
	// The background index is the entity color times 32, truncated, e.g. 1.5 gives entry 48.
	wholePanel.setBackground(Colors.colorarray[(int) (getEntityColor()*32)]);
	pack();
    }


   public abstract double getEntityColor();

    // update own variables (synchronized so we don't read
    // own variables while simultaneously writing to them)
    public synchronized void updateOwn (boolean firstAdd) {
	// With no variables the middle pane is dropped only when firstAdd is true; otherwise there is
	// nothing to change.
	if (getNumVars() == 0) {
	    if (!firstAdd)
		return;

	    wholeBox.remove(middlePane);

	    pack();
	    return;
	}

	// When firstAdd is false a new middle box and pane are built and added to the window below;
	// when true, the existing middleBox is emptied and reused, so it must already exist.
	if (!firstAdd) {
	    middleBox = new Panel(new GridLayout(getNumVars(), 2));
	    middlePane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED) {
		    public Dimension getPreferredSize() {
			Dimension d = middleBox.preferredSize();
			return new Dimension(turtlemon.getSize().width - 16,
					     Math.min(4 + d.height,
						      MAX_OWN_VAR_HEIGHT));
		    }
		};
	    middlePane.add(middleBox);
	    // keep consistent coloring
	    SLDialog.colorControl(middleBox);
	    SLDialog.colorControl(middlePane);
	}
	else {

	    middleBox.removeAll();
	    middleBox.setLayout(new GridLayout(getNumVars(), 2));
	}

	FontMetrics fontMetrics = app.iface.getToolkit().getFontMetrics(EM_FONT);
	textHeight = fontMetrics.getHeight() + fontMetrics.getAscent();
	Dimension textSize = new Dimension(67, textHeight);
	own_txt = new TextField[getNumVars()];
	own_lbl = new Label[getNumVars()];
	ownval = new Object[getNumVars()];
	for (int i = 0; i < getNumVars(); i++) {
	    own_lbl[i] = new Label(getVarName(i));
	    own_txt[i] = new TextField(" ");
	    own_txt[i].setSize(textSize);
	    // New fields reuse the listeners made by addListeners so Return and focus still work on
	    // them.
	    own_txt[i].addKeyListener(tka);
	    own_txt[i].addFocusListener(tff);
	    // keep consistent coloring
	    SLDialog.colorControl(own_lbl[i]);
	    own_lbl[i].setFont(LABEL_FONT);
	    formatText(own_txt[i]);
	    middleBox.add(own_lbl[i]);
	    middleBox.add(own_txt[i]);
	
	}

	// Matches the pane to the frame width minus 16, the same margin its preferred size uses.
	middlePane.setSize(turtlemon.getSize().width - 16,
			   middlePane.getSize().height);

	if (!firstAdd) {
	    /*
	      add back the bottom panel command box so
	      that it is always last.
	      */
	    if (YoYo.applet == null) 
				wholeBox.remove(bottomPanel);
	    wholeBox.add(middlePane);
	    if (YoYo.applet == null) 
				   wholeBox.add(bottomPanel);
	}

	pack();
    }
    abstract String getVarName(int i);
    // add listen adapters for running commmands
    void addListeners()
    {
	// Needs own_txt filled by setFields and com set; the command box gets only the focus listener,
	// not Return handling.
	tka = new TextKeyAdapter(this);
	tff = new tfFocus(this);
	for (int i = 0; i < getNumVars(); i++) {
	    own_txt[i].addKeyListener(tka);
	    own_txt[i].addFocusListener(tff);
	}
	com.addFocusListener(tff);
    }


    public void registerCloser(Frame f, Application a) {
	f.addWindowListener(new Closer(this, a));
    }

    protected static class Closer extends WindowAdapter {
	public void windowClosing(WindowEvent e) {
	    // The lock is on this Closer; closep is set before closeMonitor runs so the monitor can
	    // see it is closing.
	    synchronized(this) {
		monitor.closep = true;
		e.getWindow().setVisible(false);
		monitor.closeMonitor();
	    }
	}
	public void windowActivated(WindowEvent e) {
	    // Activating the window triggers a project compile when auto-compile is on and the
	    // compiler has not yet run.
	    if (app.autocompile && !app.rancompilerp)
		app.project.compile(app);
	}
	private final NEntityMonitor monitor;
	Application app;
	public Closer(NEntityMonitor monitor, Application app) {
	    super();
	    this.monitor = monitor;
	    this.app = app;
	}

    }
    abstract void closeMonitor();

    public static class tfFocus extends WindowAdapter implements FocusListener {
	public void focusGained(FocusEvent e) {
	    // Records the last focused text component for the Edit menu; non-text components clear it,
	    // and focusLost leaves it unchanged.
	    if (e.getComponent() instanceof TextComponent)
		monitor.focus = (TextComponent) e.getComponent();
	    else
		monitor.focus = null;
	}
public void focusLost(FocusEvent e) {}
	private final NEntityMonitor monitor;
	public tfFocus(NEntityMonitor monitor) {
	    super();
	    this.monitor = monitor;
	}
    }

    // runs the field's command on Return and marks edited fields as changed
    protected static class TextKeyAdapter extends KeyAdapter {
	public void keyPressed(KeyEvent e) {
	    // The cast requires this adapter to be attached only to TextFields.
	    TextField ctf = (TextField) e.getComponent();
	    char c = e.getKeyChar();
	    if (c != '\r' && c != '\n') {
		super.keyPressed(e);
		return;
	    }
	    monitor.handlecr(ctf);
	    // Return is consumed after running the command so the field does not receive it.
	    e.consume();
	}
	public void keyTyped(KeyEvent e) {
	    TextField ctf = (TextField) e.getComponent();
	    char c = e.getKeyChar();
	    if (c != '\r' && c != '\n') {
		// Only non-Return keys mark the field as edited; Return is consumed in keyTyped too.
		monitor.fieldChanged = true;
		super.keyTyped(e);
		return;
	    }
	    e.consume();
	}
	private final NEntityMonitor monitor;
	TextKeyAdapter(NEntityMonitor monitor) {
	    super();
	    this.monitor = monitor;
	}
    }

    public abstract void run();

    void handlecr(TextField ctf) {
	// The field's name and text go to the subclass, which turns them into a command line.
	runLine(getCommand(ctf.getName(), ctf.getText()));
    }
    abstract String getCommand(String name, String text);
    public void done(Context c) {
	fieldChanged = false;
    }
    abstract String getCompileCommand(String command);
    public void runLine(String s)
    {
	// Empty or null commands are ignored and leave runningp unchanged.
	if (s == null || s.equals(""))
	    return;
	runningp = true;
	Object[] tmpc = Reader.read(getCompileCommand(s));
	// Appends this monitor as an extra last element, e.g. a two-element parse becomes three with
	// the monitor at index 2.
	Object[] nc = new Object[tmpc.length + 1];
	System.arraycopy(tmpc, 0, nc, 0, tmpc.length);
	nc[nc.length - 1] = this;
	sl.app.cc.enqueue(nc, sl.app.message, sl.app.err, null);
    }
    public int[] castToIntArray(Object[] oa){
		int[] ia = new int[oa.length];
		for (int i = 0; i < oa.length; i++){
			// Each element must be a Number; fractions are truncated, so 2.9 becomes 2.
			ia[i] = ((Number) oa[i]).intValue();
		}
		return ia;
	}
    
    public abstract void runCompiledCommand(Object[] nc, Object[] tmpc);

    private Vector spps = new Vector();
    private int sppcount = 0;
    public void done(StackProcessParent spp) {
	// Each finished process lowers the count set by addStackProcessParent; runningp clears only
	// when none remain.
	spps.removeElement(spp);
	sppcount--;
	if(sppcount==0 && runningp) {runningp = false;}
	// Refreshes the field that issued the command, then resets the refresh target and the edited
	// flag.
	if (lastField != -1) {
	    if (lastOwn) {
		setOwn(lastField);
	    } else {
		setValues(lastField);
	    }		
	}
	lastField = -1;
	lastOwn = false;
	fieldChanged = false;
    }

    public boolean donep() {return sppcount == 0;}

    public SolsaRioCaller caller() {  return this;   }
    public void callerPrintln(String str) {};
    public void callerClearText() {};
    public void addStackProcessParent(StackProcessParent spp) {
	spps.addElement(spp);
	sppcount++;
    }

    public void stopAll() {
	// Walks a copy of the process list so removals made while stopping do not disturb the
	// enumeration.
	for (Enumeration e = ((Vector)spps.clone()).elements();
	     e.hasMoreElements();) {
	    StackProcessParent spp = (StackProcessParent) e.nextElement();
	    sl.stopProcess(spp);
	}
    }

    public void displayOneString (String str) {
	// While the command box is itself running, messages go to the error reporter instead of the
	// box.
	if (!com.runningp)
	    com.displayOneString(str);
	else
	    SolsaRioError.error(app, str, false);
    }

    public void displayAString (String str) {
	if (!com.runningp)
	    com.displayOneString(str);
	else
	    SolsaRioError.error(app, str, false);
    }

    public void itemStateChanged(ItemEvent e) {
	CheckboxMenuItem theItem = (CheckboxMenuItem) e.getSource();
	String what = theItem.getLabel();
	int size;

	// A numeric label such as "14" sets the size and keeps the name and style; a non-numeric label
	// like "Serif" fails to parse and becomes the font name instead.
	try {
	    size = Integer.parseInt(what);
	    // use the current font, but set the size.
	    Font font = com.getFont();
	    com.setFont(new Font(font.getName(), 
					    font.getStyle(), 
					    size));
	    // Unchecks the previous choice so only one size and one font stay checked.
	    slmenu.currentsize.setState(false);
	    theItem.setState(true);
	    slmenu.currentsize=theItem;
	}
	catch (Exception ex) {
	    // use the current size, but set the font.
	    Font font = com.getFont();
	    com.setFont(new Font(what, 
					    font.getStyle(), 
					    font.getSize()));
	    slmenu.currentfont.setState(false);
	    theItem.setState(true);
	    slmenu.currentfont=theItem;
	}

    }
    public void actionPerformed(ActionEvent e) {
	Object o = e.getSource();
	if (o instanceof MenuItem) {
	    actionPerformedOnMenuItem((MenuItem)o);
	    return;
	}
    }

    public TextComponent getTextFocus() {
	return focus;
    }
    public void actionPerformedOnMenuItem(MenuItem theItem) {
	String what = theItem.getLabel();
	TextComponent focus = getTextFocus();
	if (focus == null) {
	    return;
	}

        // Cut copies the selection to the shared clipboard and removes it, e.g. "abcdef" with 2 to
        // 4 selected becomes "abef" with the caret at 2.
        if (what.equals("Cut")) {
	    String str = focus.getSelectedText();
	    if (str.equals(""))
		return;
	    StringSelection stsel = new StringSelection(str);
	    app.clip.setContents(stsel, this);
	    int selstart = focus.getSelectionStart();
	    String text = focus.getText();
	    focus.setText(text.substring(0, selstart) +
			  text.substring(focus.getSelectionEnd()));
	    focus.select(selstart, selstart);
	}
			
	
	else if (what.equals("Copy")) {
	    String str = focus.getSelectedText();
	    if (str.equals(""))
		return;
	    StringSelection stsel = new StringSelection(str);
	    app.clip.setContents(stsel, this);
	}
	else if (what.equals("Paste")) {
	    Transferable transferable = app.clip.getContents(this);
	    if (transferable != null) {
		try {
		    Object str = transferable.getTransferData(DataFlavor.stringFlavor);
		    if (str instanceof String) {
			String s = (String) str;
			int slen = s.length();
			// An empty clipboard string is inserted at the caret, leaving the text as it was.
			if (slen == 0) {
			    int sp = focus.getCaretPosition();
			    String text = focus.getText();
			    focus.setText(text.substring(0, sp) +
					  s +
					  text.substring(sp));
			    focus.select(sp + slen, sp + slen);
			}
			else {
			    // Otherwise the text replaces the selection, e.g. "abcd" with 1 to 3 selected and
			    // "XY" pasted gives "aXYd" with the caret at 3.
			    int selstart = focus.getSelectionStart();
			    String text = focus.getText();
			    focus.setText(text.substring(0, selstart) +
					  s +
					  text.substring(focus.getSelectionEnd()));
			    focus.select(selstart + slen, selstart + slen);
			}
		    }
		} catch (UnsupportedFlavorException ex) {
		} catch (IOException ex2) {
		}
	    }
	}
	else if (what.equals("Select All")) 
	    focus.selectAll();
	else if (what.equals("Clear"))
	    focus.setText("");
    }

    /**
     * Nothing needs to happen when another owner takes the clipboard.
     */
    public void lostOwnership(Clipboard cb, Transferable contents) {
    }

    public NEntityMonitor(String title, double delay, Application app)
    {
	super(title);
	// turtlemon points at this frame, whose width the middle pane sizes against.
	turtlemon  = this;
	this.delay = delay;
	this.app = app;
	sl = app.sl;
	clip = app.clip;
	// Registers window hiding, closing, frame tracking and auto-compile on activation with the
	// application.
	addWindowListener(app.windowHider);
	registerCloser(this,app);
        app.registerFrameTracker(this);
	app.registerAutoCompiler(this);
    }
}
