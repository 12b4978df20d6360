package solsario;

import java.awt.Color;

/**
 * Colour c is colorarray[(int) (c * 32)]. Each ten is one hue of NEntityMonitor.COLOR_STRING:
 * black at 0, the hue at 5, nearly white toward 10.
 */
public class Colors {
    static final int[] HUES =
    {0x8d8d8d, 0xd73229, 0xf16a15, 0x9d6e48,
     0xeded31, 0x59b03c, 0x2cd13b, 0x1d9f78,
     0x54c4c4, 0x2d8dbe, 0x345da9, 0x7c50a4,
     0xa71b6a, 0xe08db9};

    /**
     * 140 colour units of 32 steps each, so 4480 entries.
     */
    public static Color[] colorarray = new Color[140 * 32];
    static {
	for (int i = 0; i < colorarray.length; i++) {
	    // Each hue covers ten units, so 320 entries; entry 160 of a hue is the pure hue.
	    int rgb = HUES[i / 320];
	    // -1 at black, 0 at the hue, toward 1 at white
	    double v = (i % 320) / 160.0 - 1;
	    colorarray[i] = new Color(shade(rgb >> 16, v), shade(rgb >> 8, v), shade(rgb, v));
	}
    }

    static int shade(int c, double v) {
	c &= 0xff;
	// For a channel of 200: v = -0.5 gives 100, v = 0.5 gives 227.
	return (int) (v < 0 ? c * (1 + v) : c + (255 - c) * v);
    }
}
