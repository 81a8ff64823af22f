package pl.droidsonroids.gif;

public final class i_2 {
    public static final int[] a = {2130969232, 2130969294};
    public static final int[] b = {2130969229, 2130969444};

    public static final int c = 0;
    public static final int d = 1;
}
