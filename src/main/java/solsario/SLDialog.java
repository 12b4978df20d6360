/*
 * A Dialog in the system control colours, with helpers that give other components the system
 * control or text colours.
 */
package solsario;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.TextComponent;

public class SLDialog extends Dialog {
    public static void colorControl(Component c) {
	c.setBackground(SystemColor.control);
	c.setForeground(SystemColor.controlText);
    }

    /**
     * Text components get the system text colours rather than the control ones.
     */
    public static void colorText(TextComponent t) {
	t.setBackground(SystemColor.text);
	t.setForeground(SystemColor.textText);
    }

    public SLDialog(Frame parent, String title) {
	super(parent, title);
	colorControl(this);
    }
}
