/*
 * Re-exports the two email validation message IDs of R.string as static constants in this package.
 */
package resources;

import com.tx.plusbr.R;

/**
 * String resource IDs of the text-input validators.
 */
public final class StringIds
{
  public static final int invalidEmailMessage = R.string.invalid_email_message;
  public static final int missingEmailMessage = R.string.missing_email_message;
}
