package app.util;

import androidx.annotation.RestrictTo;

import java.util.Random;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class RandomStrings {

    /**
     * Returns exactly length characters, each drawn from the 62 digits and letters; zero or a
     * negative length gives an empty string.
     */
    public static String randomAlphanumeric(int length) {

        final String chars =
                "1234567890" +
                        "abcdefghijklmnopqrstuvwxyz" +
                        "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        Random rnd = new Random();
        StringBuilder sb = new StringBuilder();

        for(int i = 0; i < length; ++i) {
            char c = chars.charAt(rnd.nextInt(chars.length()));
            sb.append(c);
        }

        return sb.toString();
    }
}
