/*
 * Holds two named int constants that are inlined at compile time, so callers must be recompiled to
 * see a changed value.
 */
package app.res;

public final class ErrorStringRes
{
  public static final int failedToLoad = 2131952843;
  public static final int failedToLoadMessage = 2131952844;
}
