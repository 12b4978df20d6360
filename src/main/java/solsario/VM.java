package solsario;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.TextField;

import yoyo.Context;
import yoyo.LogoError;
import yoyo.YoYo;
import yoyo.YoYoObject;

/**
 * An entity the VM runs on, and what its monitor (TurtleMonitor, PatchMonitor) shows of it.
 */
public class VM {
    /**
     * Shared by every entity; set by the SolsaRio constructor.
     */
    public static SolsaRio sl;
    public static String[] enumnames = {};

    public int here, ip, sp, isp;
    public int[] istack, iinst;
    public Object[] ostack;
    public StackProcess process;
    /** The state variables, then the own variables. */
    public Object[] vars = {};
    String[] state;
    int colorvar;
    YoYoObject tpo;

    VM(String[] state, int colorvar) {
	this.state = state;
	this.colorvar = colorvar;
	// grow calls the subclass's owns, which reads VM.sl, so VM.sl must be set before any entity is
	// built.
	grow();
    }

    /** The names of the own variables. */
    String[] owns() {
	return new String[0];
    }

    String varName(int i) {
	// Past the state variables come the own ones: for a turtle, i = 5 is turtlesOwn[1].
	return i < state.length ? state[i] : owns()[i - state.length];
    }

    /** Sizes vars to the state and own variables; new ones are 0. */
    void grow() {
	Object[] v = new Object[state.length + owns().length];
	for (int i = 0; i < v.length; i++)
	    v[i] = i < vars.length ? vars[i] : new Double(0);
	vars = v;
    }

    /**
     * Runs from here until DONE. A word is category << 8 | code. Category 0: code 0 is DONE,
     * code 1 PUSH (the next word indexes the process's constants). Category 1: SET variable code.
     */
    public void dispatch(Context cxt, Observer obs, Turtle tur, Patch pat) {
	while (true) {
	    int code = here & 0xff;
	    // here holds the current word and ip the next one. For {1, 0, 258, 0} this pushes constant
	    // 0, sets variable 2, then stops.
	    if (here >> 8 == 1) {
		Object value = ostack[--sp];
		// State variables take only numbers; own variables take any value.
		if (code < state.length && !(value instanceof Number))
		    throw new LogoError("set" + state[code] + " doesn't like "
					+ YoYo.printToString(value) + " as input");
		vars[code] = value;
	    } else if (code == 0) {
		process.done();
		return;
	    } else
		ostack[sp++] = process.oinst[iinst[ip++]];
	    here = iinst[ip++];
	}
    }

    public void unwindStack() {
	sp = 0;
	isp = 0;
    }

    public void setTPO(YoYoObject tpo) {
	this.tpo = tpo;
    }

    /** The colour wrapped into 0..140. */
    double color() {
	// Java's % keeps the sign, so -5 becomes 135 and 145 becomes 5.
	double c = ((Number) vars[colorvar]).doubleValue() % 140;
	return c < 0 ? c + 140 : c;
    }

    // What TurtleMonitor and PatchMonitor do alike.

    void stateFields(NEntityMonitor m, Label[] lbl, TextField[] txt, Dimension textSize) {
	for (int i = 0; i < state.length; i++) {
	    lbl[i] = new Label(state[i]);
	    lbl[i].setSize(textSize);
	    SLDialog.colorControl(lbl[i]);
	    lbl[i].setFont(NEntityMonitor.LABEL_FONT);
	    txt[i] = new TextField(" ");
	    m.formatText(txt[i]);
	}
    }

    String show(NEntityMonitor m, int i) {
	double d = ((Number) vars[i]).doubleValue();
	// The colour variable shows as a colour name, the others as numbers.
	return i == colorvar ? m.colname(d) : m.doubString(d);
    }

    void initFrame(NEntityMonitor m, String whichMon) {
	m.setFields();
	m.com = new NSLCommand(m);
	m.addMyComponents(state.length, whichMon);
	m.addListeners();
	Component[] txt = m.getStateTexts();
	for (int i = 0; i < txt.length; i++) {
	    txt[i].addKeyListener(m.tka);
	    txt[i].addFocusListener(m.tff);
	    m.setValues(i);
	}
	for (int i = 0; i < m.getNumVars(); i++)
	    m.setOwnInit(i);
	m.wholePanel.setLayout(new BorderLayout());
	m.wholePanel.add(m.wholeBox);
	m.add(m.wholePanel);
	m.setMenuBar(m.slmenu = new SLMenu(m));
	m.pack();
	m.show();
	// The refresh thread starts last, once every field it touches exists.
	m.startThread();
    }

    /** Refreshes the monitor's fields every delay seconds while the user is not typing. */
    void run(NEntityMonitor m) {
	while (!m.closep) {
	    // Fields are left alone while the user is editing one.
	    if (!m.fieldChanged) {
		for (int i = 0; i < state.length; i++)
		    m.setValues(i);
		for (int i = 0; m.own_txt != null && i < m.own_txt.length; i++)
		    m.setOwn(i);
		// color() is below 140, so the index stays below 4480.
		m.wholePanel.setBackground(Colors.colorarray[(int) (color() * 32)]);
	    }
	    m.com.runningp = !m.donep();
	    try {
		// delay is in seconds: 0.5 sleeps 500 ms.
		Thread.sleep((long) (m.delay * 1000));
	    } catch (InterruptedException e) { }
	}
    }

    /** set<var> text for the field named name; lastField and lastOwn remember the field. */
    String getCommand(NEntityMonitor m, String name, String text) {
	Component[] txt = m.getStateTexts();
	for (int i = 0; i < vars.length; i++) {
	    Component c = i < state.length ? txt[i] : m.own_txt[i - state.length];
	    if (c.getName().equals(name)) {
		m.lastOwn = i >= state.length;
		// lastField counts within its own group, state or own.
		m.lastField = m.lastOwn ? i - state.length : i;
		return "set" + varName(i) + " " + text;
	    }
	}
	// null when no field has that name.
	return null;
    }
}
