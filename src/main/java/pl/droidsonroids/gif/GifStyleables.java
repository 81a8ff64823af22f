/*
 * Two-entry int arrays named for the GIF views, plus the indexes 0 and 1 that pick either entry.
 */
package pl.droidsonroids.gif;

public final class GifStyleables {
    public static final int[] GIF_TEXTURE_VIEW = {2130969232, 2130969294};
    public static final int[] GIF_VIEW = {2130969229, 2130969444};

    public static final int FIRST_ATTR_INDEX = 0;
    public static final int SECOND_ATTR_INDEX = 1;
}
