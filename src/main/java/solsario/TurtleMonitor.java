/*
 * Binds NEntityMonitor's hooks to one Turtle. Most calls forward to the turtle's shared VM
 * helpers, and the own variables are named by the world's turtlesOwn list. A command typed in the
 * box becomes a compiler:turtle-command call, which is queued on the application's Context thread.
 */
package solsario;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.TextField;

/**
 * A window showing a turtle's variables, with a command box for it.
 */
public class TurtleMonitor extends NEntityMonitor {
    Turtle turtle;
    Label[] lbl;
    TextField[] txt;

    public TurtleMonitor(Turtle turtle, Application app) {
	super("Turtle " + turtle.who, .5, app);
	this.turtle = turtle;
	initFrame();
    }

    void setStateFields(Dimension textSize) {
	lbl = new Label[turtle.state.length];
	txt = new TextField[lbl.length];
	turtle.stateFields(this, lbl, txt, textSize);
    }
    /**
     * Own variables follow the four state variables in vars, so own variable 0 is vars[4].
     */
    int getVarPos(int i) { return turtle.state.length + i; }
    boolean getVarEnump(int i) { return false; }
    Object getVarValue(int varPos) { return turtle.vars[varPos]; }
    public void setValues(int i) { txt[i].setText(turtle.show(this, i)); }
    public void initFrame() { turtle.initFrame(this, "turtle"); }
    public int getNumVars() { return sl.turtlesOwn.length; }
    public Label[] getStateLabels() { return lbl; }
    public Component[] getStateTexts() { return txt; }
    public int getNumStateVariables() { return turtle.state.length; }
    public double getEntityColor() { return turtle.color(); }
    String getVarName(int i) { return sl.turtlesOwn[i]; }
    void closeMonitor() { stopAll(); dispose(); }
    public void run() { turtle.run(this); }
    String getCommand(String name, String text) { return turtle.getCommand(this, name, text); }

    String getCompileCommand(String command) {
	// For turtle 0 and the command setcolor red, this gives compiler:turtle-command 0 [setcolor
	// red], which Compiler.prim_turtle_command evaluates.
	return "compiler:turtle-command " + turtle.who + " [" + command + "]";
    }

    public void runCompiledCommand(Object[] nc, Object[] tmpc) {
	// Queues nc on the shared Context, with results printed to message and errors to err; no
	// caller is told when the job ends.
	sl.app.cc.enqueue(nc, sl.app.message, sl.app.err, null);
    }
}
