/*
 * Shows an error message in a dialog over the world's frame, blocking the caller when modal.
 */
package solsario;

import java.awt.Dialog;

public class SolsaRioError {
    public static void error(Application app, String s, boolean modal) {
	Dialog dialog = new MessageDialog(app.sl.myframe, "Error", s);
	dialog.setModal(modal);
	dialog.show();
    }
}
