/*
 * Re-exports R.plurals.min_length_message as a static constant in this package.
 */
package resources;

import com.tx.plusbr.R;

/**
 * Plural resource IDs of the text-input validators.
 */
public final class PluralIds
{
  public static final int minLengthMessage = R.plurals.min_length_message;
}
