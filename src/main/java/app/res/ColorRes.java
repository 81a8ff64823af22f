/*
 * Holds one named int constant, which the compiler inlines into callers as a static final
 * primitive.
 */
package app.res;

public final class ColorRes
{
  public static final int primary = 2131230948;
}
