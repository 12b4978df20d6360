/*
 * Holds the shared plain 12-point sans-serif font for widgets.
 */
package solsario;

import java.awt.Font;

public class Widget {
    public static Font WIDGET_FONT = new Font("SansSerif", Font.PLAIN, 12);
}
