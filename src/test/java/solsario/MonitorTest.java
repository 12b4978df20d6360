/*
 * Tests the turtle and patch monitor windows of an application whose project gives turtles the own
 * variables energy and age and patches grass. Each test gets a monitor for turtles[0] and one for
 * patches[0][0], built on the event thread, and drives them through runLine, key events on text
 * fields, menu events or window events. It then checks the entity's vars array and the fields'
 * text. Commands run as jobs on the application's context, so checks on variables follow sync(),
 * which queues an empty job and waits on the shared Waiter. Field text is read only after a
 * further pause.
 */
package solsario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import yoyo.LanguageTest;

public class MonitorTest {
    Application app;
    TurtleMonitor tm;
    PatchMonitor pm;
    /**
     * Shared by every sync() call: its done count only grows, so sync reads it before enqueueing
     * and waits for exactly one more.
     */
    LanguageTest.Waiter waiter = new LanguageTest.Waiter();

    @Before
    public void setUp() throws Exception {
	// The tests expect the turtle's own variables to follow its four state variables, so energy is
	// vars[4]; the patch's grass is vars[1].
	app = new Application(new Project("turtles-own [energy age]\npatches-own [grass]"));
	// Off until activate(), so the window system's own activations compile at no random time.
	app.autocompile = false;
	// As Application.main does, on the event thread.
	EventQueue.invokeAndWait(new Runnable() {
		public void run() {
		    // The monitors watch the same objects the tests read back through app.sl.turtles[0]
		    // and app.sl.patches[0][0].
		    tm = new TurtleMonitor(app.sl.turtles[0], app);
		    pm = new PatchMonitor(app.sl.patches[0][0], app);
		}
	    });
    }

    @After
    public void tearDown() {
	// Both closep flags are set before either window is hidden, and the context is stopped only
	// after both windows stop showing.
	tm.closep = pm.closep = true;
	tm.setVisible(false);
	pm.setVisible(false);
	app.cc.die();
    }

    /** Waits until the jobs queued so far on the application's context have ended. */
    void sync() throws Exception {
	// Read before enqueueing: if the empty job ended before this read, n would already count it
	// and the wait would look for a job that never comes. Example: done is 4, the job is queued,
	// and await(5) returns once it ends.
	int n = waiter.done;
	// An empty list as the job, with the application's message and error outputs; the waiter is
	// told when it has ended.
	app.cc.enqueue(new Object[0], app.message, app.err, waiter);
	waiter.await(n + 1);
    }

    /** Compiles the project, as the first activation of a monitor does on the event thread. */
    void activate(final NEntityMonitor m) throws Exception {
	EventQueue.invokeAndWait(new Runnable() {
		public void run() {
		    // Turned on inside the same event-thread task as the activation, so the compile
		    // happens on this call and not on an activation from the window system.
		    app.autocompile = true;
		    // Straight to the listeners: the focus manager drops an activation of the active window.
		    WindowListener[] l = m.getWindowListeners();
		    for (int i = 0; i < l.length; i++)
			l[i].windowActivated(new WindowEvent(m, WindowEvent.WINDOW_ACTIVATED));
		}
	    });
    }

    /** Types text into a field of m and presses Enter. */
    void enter(NEntityMonitor m, TextField f, String text) throws Exception {
	f.setText(text);
	// A KEY_PRESSED of VK_ENTER with no modifiers, sent straight to the field; sync then waits for
	// any job it queued.
	f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
				     KeyEvent.VK_ENTER, '\n'));
	sync();
    }

    void menu(Menu m, String label) {
	// Every item with a matching label is handled, not just the first. A checkbox item goes to
	// tm.itemStateChanged as SELECTED and any other to tm.actionPerformed, so this always acts on
	// the turtle monitor, whatever menu m belongs to.
	for (int i = 0; i < m.getItemCount(); i++) {
	    MenuItem item = m.getItem(i);
	    if (!item.getLabel().equals(label))
		continue;
	    if (item instanceof CheckboxMenuItem)
		tm.itemStateChanged(new ItemEvent((CheckboxMenuItem) item, ItemEvent.ITEM_STATE_CHANGED,
						  item, ItemEvent.SELECTED));
	    else
		tm.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, label));
	}
    }

    @Test
    public void commandsRunOnTheEntityAndEveryFieldShowsThem() throws Exception {
	// Colour blue is stored as 105 in vars[2], shown by name in txt[2], and the panel background
	// is colorarray entry 105 * 32.
	tm.runLine("setxcor 5 setcolor blue setycor -2");
	sync();
	Object[] vars = app.sl.turtles[0].vars;
	assertEquals(new Double(5), vars[0]);
	assertEquals(new Double(105), vars[2]);
	// sync covers only the job; the fields are read after this pause.
	Thread.sleep(800);
	assertEquals("5", tm.txt[0].getText());
	assertEquals("-2", tm.txt[1].getText());
	assertEquals("blue", tm.txt[2].getText());
	assertEquals(Colors.colorarray[105 * 32], tm.wholePanel.getBackground());
    }

    @Test
    public void runTimeErrorStopsTheProcessAndShowsADialog() throws Exception {
	tm.runLine("setxcor \"abc\"");
	Dialog d = null;
	// Polls up to 100 times at 50 ms, about five seconds, for a showing window owned by the
	// interface.
	for (int i = 0; i < 100 && d == null; i++) {
	    Thread.sleep(50);
	    Window[] owned = app.iface.getOwnedWindows();
	    for (int j = 0; j < owned.length; j++)
		if (owned[j].isShowing())
		    d = (Dialog) owned[j];
	}
	assertTrue(d.isModal());
	assertEquals("Error", d.getTitle());
	assertEquals("setxcor doesn't like abc as input", ((Label) d.getComponent(0)).getText());
	assertTrue(tm.donep());
	// As a user reads first: pressed before show() starts to block, the close would not end it.
	Thread.sleep(500);
	Button ok = (Button) ((Panel) d.getComponent(1)).getComponent(0);
	// Pressing OK is expected to dispose the dialog and let the context run the next line.
	ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "OK"));
	sync();
	assertFalse(d.isDisplayable());
	tm.runLine("setxcor 3");
	sync();
	assertEquals(new Double(3), app.sl.turtles[0].vars[0]);
    }

    @Test
    public void whatTheCompilerCannotReadGoesToTheCommandBox() throws Exception {
	// Unknown command, missing input and a list where a number goes each add one line to com.
	tm.runLine("jump 3");
	tm.runLine("setxcor");
	tm.runLine("setheading [1]");
	// The fourth line adds no message: afterwards vars[2] holds 9 for white and vars[1] is 0.
	tm.runLine("setcolor white setycor black");
	sync();
	assertEquals("\nI don't know how to jump\nI don't know how to setxcor\nI don't know how to [1]",
		     tm.com.getText());
	assertEquals(new Double(9), app.sl.turtles[0].vars[2]);
	assertEquals(new Double(0), app.sl.turtles[0].vars[1]);
    }

    @Test
    public void theProjectAddsOwnVariablesOnFirstActivation() throws Exception {
	// Before any activation the monitor has no own variables; the first activate compiles the
	// project and adds rows for them.
	assertEquals(0, tm.getNumVars());
	activate(tm);
	assertTrue(app.rancompilerp);
	assertEquals("energy", tm.own_lbl[0].getText());
	assertEquals("age", tm.own_lbl[1].getText());
	assertEquals("grass", pm.own_lbl[0].getText());
	assertTrue(tm.wholeBox.getComponent(2) == tm.bottomPanel);
	Thread.sleep(800);
	assertEquals("0", tm.own_txt[1].getText());
	assertEquals("0", pm.own_txt[0].getText());
    }

    @Test
    public void turtleMonitorShowsStateVariablesWithColourNames() throws Exception {
	String[] names = {"xcor", "ycor", "color", "heading"};
	for (int i = 0; i < names.length; i++)
	    assertEquals(names[i], tm.lbl[i].getText());
	app.sl.turtles[0].vars[2] = new Double(15);
	tm.setValues(2);
	assertEquals("red", tm.txt[2].getText());
	app.sl.turtles[0].vars[2] = new Double(-5);
	tm.setValues(2);
	assertEquals("pink", tm.txt[2].getText());
    }

    @Test
    public void typingIntoAFieldSetsTheVariable() throws Exception {
	enter(tm, tm.txt[0], "2.71828");
	// State fields round to three decimals, so 2.71828 shows as 2.718, while 3000000.5 keeps its
	// .5.
	assertEquals("2.718", tm.txt[0].getText());
	enter(tm, tm.txt[2], "blue");
	assertEquals("blue", tm.txt[2].getText());
	enter(tm, tm.txt[0], "3000000.5");
	assertEquals("3000000.5", tm.txt[0].getText());
    }

    @Test
    public void ownFieldsQuoteStringsAndShowThreeDecimals() throws Exception {
	activate(tm);
	// A quoted word shows with its quotes but is stored in vars[4] without them.
	enter(tm, tm.own_txt[0], "\"hello\"");
	assertEquals("\"hello\"", tm.own_txt[0].getText());
	enter(tm, tm.own_txt[1], "0.0021");
	assertEquals("0.002", tm.own_txt[1].getText());
	enter(tm, tm.own_txt[1], "-2.71828");
	assertEquals("-2.718", tm.own_txt[1].getText());
	// Rounds half away from zero: -0.0006 shows as -0.001. Large values turn to exponent form,
	// 1e20 as 1.000E20.
	enter(tm, tm.own_txt[1], "-0.0006");
	assertEquals("-0.001", tm.own_txt[1].getText());
	enter(tm, tm.own_txt[1], "100000000000000000000");
	assertEquals("1.000E20", tm.own_txt[1].getText());
	enter(tm, tm.own_txt[1], "3000000.12345");
	assertEquals("3000000.123", tm.own_txt[1].getText());
	assertEquals("hello", app.sl.turtles[0].vars[4]);
    }

    @Test
    public void patchMonitorSetsPcolorAndOwnVariables() throws Exception {
	activate(pm);
	// pcolor 45 shows as yellow; grass goes to vars[1] of patch [0][0] only, and patch [1][0]
	// still has 0 in vars[0].
	enter(pm, pm.txt[0], "45");
	assertEquals("yellow", pm.txt[0].getText());
	enter(pm, pm.own_txt[0], "3");
	assertEquals("3", pm.own_txt[0].getText());
	assertEquals(new Double(3), app.sl.patches[0][0].vars[1]);
	assertEquals(new Double(0), app.sl.patches[1][0].vars[0]);
    }

    @Test
    public void editMenusActOnTheLastFocusedField() throws Exception {
	// fieldChanged and the focus event through tff make txt[0] the field the menus act on. Menu 0
	// is Edit, 1 the font names and 2 the sizes.
	tm.fieldChanged = true;
	TextField f = tm.txt[0];
	tm.tff.focusGained(new FocusEvent(f, FocusEvent.FOCUS_GAINED));
	f.setText("12345");
	f.select(1, 3);
	// Cutting positions 1 to 3 of 12345 leaves 145 and puts 23 on the clipboard; pasting at 0 then
	// gives 23145.
	menu(tm.slmenu.getMenu(0), "Cut");
	assertEquals("145", f.getText());
	assertEquals("23", app.clip.getData(DataFlavor.stringFlavor));
	f.select(0, 0);
	menu(tm.slmenu.getMenu(0), "Paste");
	assertEquals("23145", f.getText());
	f.select(0, 1);
	menu(tm.slmenu.getMenu(0), "Copy");
	assertEquals("2", app.clip.getData(DataFlavor.stringFlavor));
	menu(tm.slmenu.getMenu(0), "Select All");
	assertEquals("23145", f.getSelectedText());
	menu(tm.slmenu.getMenu(0), "Clear");
	assertEquals("", f.getText());
	// Size and font both land on com, not on the focused field.
	menu(tm.slmenu.getMenu(2), "18");
	menu(tm.slmenu.getMenu(1), "Serif");
	assertEquals(18, tm.com.getFont().getSize());
	assertEquals("Serif", tm.com.getFont().getName());
    }

    @Test
    public void closingAMonitorStopsItsProcessesAndClosesOnlyIt() throws Exception {
	// A process for turtles[0] is added to the monitor's parent by hand, so donep is false until
	// the close event ends it.
	StackProcessParent spp = Compiler.parent(tm);
	StackProcess sp = StackProcess.create(app.sl.whichip("test", new int[] {0}, new Object[0]),
					      spp, app.sl.turtles[0]);
	spp.processes.addElement(sp);
	assertFalse(tm.donep());
	tm.dispatchEvent(new WindowEvent(tm, WindowEvent.WINDOW_CLOSING));
	assertTrue(sp.donep);
	assertTrue(tm.donep());
	assertFalse(tm.isDisplayable());
	// Closing one monitor leaves the other showing.
	assertTrue(pm.isShowing());
    }
}
