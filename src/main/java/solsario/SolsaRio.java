/*
 * Builds the world and keeps the compiled code blocks. whichip stores each block's instruction
 * words and constants in parallel arrays indexed by block number, and names records each block's
 * name. running holds the StackProcessParents so that stopAll can halt them.
 */
package solsario;

import java.awt.Frame;
import java.util.Vector;

/**
 * The world (one turtle, three by three patches) and the store of compiled code.
 */
public class SolsaRio {
    static final boolean DEBUG = false;
    public Application app;
    /** Parent of dialogs. */
    public Frame myframe;
    public String[] turtlesOwn = {}, patchesOwn = {};
    public Turtle[] turtles;
    public Patch[][] patches = new Patch[3][3];
    public int[][] iinstarray = {};
    public Object[][] oinstarray = {};
    Vector names = new Vector();
    /** The running StackProcessParents. */
    Vector running = new Vector();

    public SolsaRio(Application app) {
	// Sets the static world that every VM and Compiler reads, so the SolsaRio built last is the
	// one they use.
	VM.sl = this;
	this.app = app;
	myframe = app.iface;
	turtles = new Turtle[] {new Turtle(0)};
	for (int x = 0; x < 3; x++)
	    for (int y = 0; y < 3; y++)
		patches[x][y] = new Patch(x, y);
    }

    /** Adds a compiled block and gives back its index. */
    synchronized int whichip(String name, int[] iinst, Object[] oinst) {
	int n = names.size();
	// Replaces both arrays with copies one longer. For example, with two blocks stored, the new
	// block gets index 2 and names grows to three entries.
	int[][] ii = new int[n + 1][];
	Object[][] oi = new Object[n + 1][];
	System.arraycopy(iinstarray, 0, ii, 0, n);
	System.arraycopy(oinstarray, 0, oi, 0, n);
	ii[n] = iinst;
	oi[n] = oinst;
	iinstarray = ii;
	oinstarray = oi;
	names.addElement(name);
	return n;
    }

    public String internalGetName(int whichip) {
	return (String) names.elementAt(whichip);
    }

    public void stopProcess(StackProcessParent spp) {
	// Iterates over a copy, so the loop is unaffected if ending a process removes it from
	// spp.processes.
	Vector v = (Vector) spp.processes.clone();
	for (int i = 0; i < v.size(); i++) {
	    StackProcess sp = (StackProcess) v.elementAt(i);
	    // Processes already done are skipped; each other one has its stack cleared before it is
	    // marked done.
	    if (!sp.donep) {
		sp.unwindStack();
		sp.done();
	    }
	}
    }

    public void stopAll() {
	Vector v = (Vector) running.clone();
	for (int i = 0; i < v.size(); i++)
	    stopProcess((StackProcessParent) v.elementAt(i));
    }
}
