/*
 * A dialog showing one line of text as a label, closed and disposed by its OK button; it can be
 * modal or not.
 */
package solsario;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The text and an OK button that closes the dialog.
 */
public class MessageDialog extends SLDialog {
    public MessageDialog(Frame parent, String title, String text) {
	super(parent, title);
	add(new Label(text), BorderLayout.CENTER);
	Button ok = new Button("OK");
	ok.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    dispose();
		}
	    });
	Panel p = new Panel();
	p.add(ok);
	add(p, BorderLayout.SOUTH);
	// Sizes the dialog to fit the label and button; showing it is left to the caller, as
	// SolsaRioError does.
	pack();
    }
}
