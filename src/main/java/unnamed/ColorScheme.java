/*
 * Holds the six colour ints of one theme, fixed at construction; each getter returns one of them,
 * and two names share a value: getPrimaryColor and getColor both give base, and
 * getPrimaryDarkColor and getStatusBarColor both give darker.
 */
package unnamed;

/**
 * One colour theme: its index (0 to 7), the opaque base, a darker shade for the status bar, the
 * base at alpha 0x80, a lighter shade used as accent, and the base at alpha 0x60.
 */
public class ColorScheme {

    public final int index;
    public final int base;
    public final int darker;
    public final int halfAlpha;
    /**
     * Returned by getAccentColor; halfAlpha and lowAlpha have no getter and are read straight from
     * the fields.
     */
    public final int lighter;
    public final int lowAlpha;

    public ColorScheme(int index, int base, int darker, int halfAlpha, int lighter, int lowAlpha) {
        this.index = index;
        this.base = base;
        this.darker = darker;
        this.halfAlpha = halfAlpha;
        this.lighter = lighter;
        this.lowAlpha = lowAlpha;
    }

    public int getIndex() {
        return index;
    }

    public int getPrimaryColor() {
        return base;
    }

    public int getColor() {
        return base;
    }

    public int getPrimaryDarkColor() {
        return darker;
    }

    public int getStatusBarColor() {
        return darker;
    }

    public int getAccentColor() {
        return lighter;
    }
}
