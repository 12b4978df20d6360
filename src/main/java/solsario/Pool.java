/*
 * A last-in, first-out free list of StackProcesses. When none have been dropped, getStackProcess
 * makes a fresh instance of c with its no-argument constructor.
 */
package solsario;

import java.util.Vector;

/**
 * Dropped StackProcesses, handed out again before new ones are made.
 */
public class Pool {
    Class c;
    Vector dropped = new Vector();

    public Pool(Class c) {
	this.c = c;
    }

    public synchronized StackProcess getStackProcess() {
	if (dropped.isEmpty()) {
	    try {
		return (StackProcess) c.newInstance();
	    } catch (Exception e) {
		// Any failure to construct becomes an unchecked error that carries only the message text.
		throw new RuntimeException(e.toString());
	    }
	}
	StackProcess sp = (StackProcess) dropped.lastElement();
	dropped.removeElementAt(dropped.size() - 1);
	return sp;
    }

    public synchronized void dropStackProcess(StackProcess sp) {
	dropped.addElement(sp);
    }
}
