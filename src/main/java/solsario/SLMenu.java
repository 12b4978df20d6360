/*
 * Builds Edit, Font and Size menus that all report to one MenuListener. The Font and Size entries
 * are checkbox items; the ones matching NEntityMonitor.EM_FONT's name and size start checked and
 * are kept in currentfont and currentsize.
 */
package solsario;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Toolkit;

/**
 * A monitor's Edit, Font and Size menus.
 */
public class SLMenu extends MenuBar {
    static String[] sizes = {"9", "10", "12", "14", "18", "24"};
    public CheckboxMenuItem currentfont, currentsize;

    public SLMenu(MenuListener l) {
	Menu edit = new Menu("Edit");
	String[] items = {"Cut", "Copy", "Paste", "Clear", "Select All"};
	for (int i = 0; i < items.length; i++) {
	    MenuItem mi = new MenuItem(items[i]);
	    mi.addActionListener(l);
	    edit.add(mi);
	}
	add(edit);
	Menu font = new Menu("Font");
	// getFontList gives the toolkit's font names; if EM_FONT's name is not among them, currentfont
	// stays null.
	currentfont = addItems(font, Toolkit.getDefaultToolkit().getFontList(),
			       NEntityMonitor.EM_FONT.getName(), l);
	add(font);
	Menu size = new Menu("Size");
	// The size is compared as text, so a font size not listed in sizes leaves currentsize null.
	currentsize = addItems(size, sizes, "" + NEntityMonitor.EM_FONT.getSize(), l);
	add(size);
    }

    /** Adds a CheckboxMenuItem per label and gives back the checked one. */
    CheckboxMenuItem addItems(Menu m, String[] labels, String checked, MenuListener l) {
	CheckboxMenuItem current = null;
	for (int i = 0; i < labels.length; i++) {
	    CheckboxMenuItem ci = new CheckboxMenuItem(labels[i], labels[i].equals(checked));
	    // If several labels equal checked, the last one checked is returned.
	    if (ci.getState())
		current = ci;
	    ci.addItemListener(l);
	    m.add(ci);
	}
	return current;
    }
}
