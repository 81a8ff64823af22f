/*
 * Holds four named int constants that are inlined into callers at compile time, so changing one
 * means rebuilding the callers.
 */
package app.res;

public final class PlaybackStringRes
{
  public static final int nextEpisodeText = 2131558476;
  public static final int nextEpisodeLabel = 2131558477;
  public static final int nextEpisodeHint = 2131558478;
  public static final int skipNextIcon = 2131558479;
}
