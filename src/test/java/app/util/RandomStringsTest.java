/*
 * Checks that randomAlphanumeric returns exactly the asked length of ASCII digits and letters.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RandomStringsTest {

    @Test
    public void givesExactlyTheLengthAskedInDigitsAndLetters() {
        String s = RandomStrings.randomAlphanumeric(40);
        assertEquals(40, s.length());
        assertTrue(s.matches("[0-9a-zA-Z]{40}"));
        // A negative length gives an empty string instead of throwing.
        assertEquals("", RandomStrings.randomAlphanumeric(-3));
    }
}
