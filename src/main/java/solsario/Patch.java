/*
 * A patch at grid position pxcor, pycor whose one state variable, pcolor, is its colour.
 */
package solsario;

public class Patch extends VM {
    public int pxcor, pycor;

    public Patch(int pxcor, int pycor) {
	super(new String[] {"pcolor"}, 0);
	this.pxcor = pxcor;
	this.pycor = pycor;
    }

    String[] owns() {
	return sl.patchesOwn;
    }
}
