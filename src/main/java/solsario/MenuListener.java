/*
 * One listener for both the plain menu commands and the checkbox items of SLMenu.
 */
package solsario;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

public interface MenuListener extends ActionListener, ItemListener {
}
