/*
 * Builds eight fixed color schemes, numbered 0 to 7, each from its own static factory. Each
 * factory passes its index and five ARGB color values, by position, to the ColorScheme
 * constructor. Every call returns a new ColorScheme, with no shared state or caching.
 */
package unnamed;

public class ThemePresets {

    /**
     * Every preset follows the same layout, counting the index as the first argument. The fourth
     * argument repeats the second argument's RGB with alpha 0x80, and the sixth repeats it with
     * alpha 0x60. The third and fifth are separate opaque colors. In this preset, 0xFF5AC7DA
     * becomes 0x805AC7DA and 0x605AC7DA.
     */
    public static ColorScheme createTheme0() {
        return new ColorScheme(
                0,                   // index
                0xFF5AC7DA,
                0xFF48BDD1,
                0x805AC7DA,
                0xFF65DCF1,
                0x605AC7DA
        );
    }

    public static ColorScheme createTheme1() {
        return new ColorScheme(
                1,                   // index
                0xFFEE5A8D,
                0xFFDE4A7D,
                0x80EE5A8D,
                0xFFF5699A,
                0x60EE5A8D
        );
    }

    public static ColorScheme createTheme2() {
        return new ColorScheme(
                2,                   // index
                0xFFA07CB7,
                0xFF926AAB,
                0x80A07CB7,
                0xFFD0A1ED,
                0x60A07CB7
        );
    }

    public static ColorScheme createTheme3() {
        return new ColorScheme(
                3,                   // index
                0xFFF27A39,
                0xFFE07034,
                0x80F27A39,
                0xFFFA945C,
                0x60F27A39
        );
    }

    public static ColorScheme createTheme4() {
        return new ColorScheme(
                4,                   // index
                0xFF77C26D,
                0xFF66B15C,
                0x8077C26D,
                0xFF90E984,
                0x6077C26D
        );
    }

    public static ColorScheme createTheme5() {
        return new ColorScheme(
                5,                   // index
                0xFF549CD4,
                0xFF468EC5,
                0x80549CD4,
                0xFF67B5F2,
                0x60549CD4
        );
    }

    public static ColorScheme createTheme6() {
        return new ColorScheme(
                6,                   // index
                0xFFD73E56,
                0xFFC93A50,
                0x80D73E56,
                0xFFF24F69,
                0x60D73E56
        );
    }

    public static ColorScheme createTheme7() {
        return new ColorScheme(
                7,                   // index
                0xFFF4364C,
                0xFFE33146,
                0x80F4364C,
                0xFFF24F69,
                0x60F4364C
        );
    }
}
