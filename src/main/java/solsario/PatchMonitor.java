/*
 * Binds NEntityMonitor's hooks to one Patch. Most calls forward to the patch's shared VM helpers,
 * and the own variables are named by the world's patchesOwn list. A command typed in the box
 * becomes a compiler:patch-command call, which is queued on the application's Context thread.
 */
package solsario;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.TextField;

/**
 * A window showing a patch's variables, with a command box for it.
 */
public class PatchMonitor extends NEntityMonitor {
    Patch patch;
    Label[] lbl;
    TextField[] txt;

    public PatchMonitor(Patch patch, Application app) {
	super("Patch " + patch.pxcor + " " + patch.pycor, .5, app);
	this.patch = patch;
	initFrame();
    }

    void setStateFields(Dimension textSize) {
	lbl = new Label[patch.state.length];
	txt = new TextField[lbl.length];
	patch.stateFields(this, lbl, txt, textSize);
    }
    /**
     * Own variables sit after the single state variable in vars, so own variable 0 is at index 1.
     */
    int getVarPos(int i) { return patch.state.length + i; }
    boolean getVarEnump(int i) { return false; }
    Object getVarValue(int varPos) { return patch.vars[varPos]; }
    public void setValues(int i) { txt[i].setText(patch.show(this, i)); }
    public void initFrame() { patch.initFrame(this, "patch"); }
    public int getNumVars() { return sl.patchesOwn.length; }
    public Label[] getStateLabels() { return lbl; }
    public Component[] getStateTexts() { return txt; }
    public int getNumStateVariables() { return patch.state.length; }
    public double getEntityColor() { return patch.color(); }
    String getVarName(int i) { return sl.patchesOwn[i]; }
    void closeMonitor() { stopAll(); dispose(); }
    public void run() { patch.run(this); }
    String getCommand(String name, String text) { return patch.getCommand(this, name, text); }

    String getCompileCommand(String command) {
	// For patch 1 2 and the command setpcolor red, this gives compiler:patch-command 1 2
	// [setpcolor red].
	return "compiler:patch-command " + patch.pxcor + " " + patch.pycor + " [" + command + "]";
    }

    public void runCompiledCommand(Object[] nc, Object[] tmpc) {
	// Queues nc on the shared Context, with results printed to message and errors to err; no
	// caller is told when the job ends.
	sl.app.cc.enqueue(nc, sl.app.message, sl.app.err, null);
    }
}
