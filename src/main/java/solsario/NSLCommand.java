/*
 * A three-row text area whose Enter key runs the line under the caret through its monitor, instead
 * of inserting a newline.
 */
package solsario;

import java.awt.Label;
import java.awt.TextArea;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A monitor's command box: Enter runs the line at the caret through the monitor.
 */
public class NSLCommand extends TextArea {
    public Label label = new Label("Command");
    public boolean runningp = false;
    NEntityMonitor monitor;

    public NSLCommand(NEntityMonitor monitor) {
	super("", 3, 20, SCROLLBARS_VERTICAL_ONLY);
	this.monitor = monitor;
	monitor.formatText(this);
	SLDialog.colorControl(label);
	label.setFont(NEntityMonitor.LABEL_FONT);
	addKeyListener(new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
		    if (e.getKeyChar() != '\n')
			return;
		    e.consume();
		    String text = getText();
		    int pos = getCaretPosition();
		    int end = text.indexOf('\n', pos);
		    // The line runs from just after the previous newline to the next newline or the end;
		    // when there is no previous newline, lastIndexOf gives -1, so it starts at 0. For
		    // example, text "a\nb" with the caret at 3 gives "b".
		    String line = text.substring(text.lastIndexOf('\n', pos - 1) + 1,
						 end < 0 ? text.length() : end);
		    NSLCommand.this.monitor.runLine(line);
		}
		public void keyTyped(KeyEvent e) {
		    // Enter is consumed here too, so no newline is inserted.
		    if (e.getKeyChar() == '\n')
			e.consume();
		}
	    });
    }

    /**
     * Output goes on a new line after the existing text.
     */
    public void displayOneString(String s) {
	append("\n" + s);
    }
}
