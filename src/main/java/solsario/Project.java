/*
 * Holds the project text. Compiling reads it as name and list pairs to set the world's turtle and
 * patch own-variable names, resizes every entity's vars, then tells each registered monitor to
 * update.
 */
package solsario;

import yoyo.Reader;

/**
 * A project file: turtles-own [...] and patches-own [...].
 */
public class Project {
    String text;

    public Project(String text) {
	this.text = text;
    }

    public void compile(Application app) {
	SolsaRio sl = app.sl;
	app.rancompilerp = true;
	// Whether each monitor had own variables is recorded before the names change, so updateOwn can
	// compare before with after.
	boolean[] had = new boolean[app.monitors.size()];
	for (int i = 0; i < had.length; i++)
	    had[i] = ((NEntityMonitor) app.monitors.elementAt(i)).getNumVars() > 0;
	Object[] code = Reader.read(text);
	// Pairs are taken two at a time, so an odd trailing word is skipped. A name other than
	// turtles-own or patches-own is ignored, and a later pair with the same name replaces an
	// earlier one.
	for (int i = 0; i + 1 < code.length; i += 2) {
	    Object[] l = (Object[]) code[i + 1];
	    String[] names = new String[l.length];
	    for (int j = 0; j < l.length; j++)
		names[j] = l[j].toString();
	    if (code[i].toString().equals("turtles-own"))
		sl.turtlesOwn = names;
	    else if (code[i].toString().equals("patches-own"))
		sl.patchesOwn = names;
	}
	for (int i = 0; i < sl.turtles.length; i++)
	    sl.turtles[i].grow();
	for (int x = 0; x < sl.patches.length; x++)
	    for (int y = 0; y < sl.patches[x].length; y++)
		sl.patches[x][y].grow();
	for (int i = 0; i < had.length; i++)
	    ((NEntityMonitor) app.monitors.elementAt(i)).updateOwn(had[i]);
    }
}
