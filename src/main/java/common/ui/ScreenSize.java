package common.ui;

/**
 * Class that enumerates the resolutions supported.
 */
public final class ScreenSize {

    /** 128x115 */
    public static final ScreenSize SMALL = new ScreenSize(128, 115);

    /** 240x248 */
    public static final ScreenSize LARGE = new ScreenSize(240, 248);

    /**
     * Get the ScreenSize for the specified height and width.
     * 
     * @param width
     * @param height
     * @return
     */
    public static ScreenSize forSize(int width, int height) {
        // Only exact resolutions match, and 240x250 is also treated as LARGE. Anything else
        // returns null. The constructor keeps no fields, so sizes are compared by identity.
        if (width == 128 && height == 115) {
            return SMALL;
        }
        if (width == 240 && height == 248) {
            return LARGE;
        } else if (width == 240 && height == 250) {
            return LARGE; 
        } else {
            return null;
        }
    }

    /**
     * Ctor.
     * 
     * @param width
     * @param height
     */
    private ScreenSize(int width, int height) {
    }
}
