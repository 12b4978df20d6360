package solsario;

import java.util.Vector;

/**
 * The processes started for one caller; the caller is told when the last one is done.
 */
public class StackProcessParent {
    public SolsaRio sl;
    SolsaRioCaller caller;
    Vector processes = new Vector();

    public StackProcessParent(SolsaRio sl, SolsaRioCaller caller) {
	this.sl = sl;
	this.caller = caller;
	// Registered on creation; removed once its last process is done.
	sl.running.addElement(this);
    }

    public void done(StackProcess sp) {
	processes.removeElement(sp);
	if (processes.isEmpty()) {
	    sl.running.removeElement(this);
	    // It leaves running before the caller hears, so stopAll no longer sees it.
	    caller.done(this);
	}
    }
}
