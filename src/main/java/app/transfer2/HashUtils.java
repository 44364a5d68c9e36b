/*
 * Turns bytes into uppercase hexadecimal text and hashes strings with MD5 into that form; both
 * helpers are static, so the instances created at class load carry no state they use.
 */
package app.transfer2;

import java.security.MessageDigest;

public final class HashUtils {
    public static final String[] HEX_DIGITS;
    public static String text;
    public static final HashUtils defaultInstance;
    public static final HashUtils fallbackInstance;
    public static final HashUtils primaryInstance;
    public static HashUtils sharedInstance;

    static {
        HEX_DIGITS = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
        sharedInstance = null;
        defaultInstance = new HashUtils();
        fallbackInstance = new HashUtils();
        // primaryInstance refers to the same object as defaultInstance.
        primaryInstance = defaultInstance;
        text = "";
    }

    public static String toHex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; ; i++) {
            if (i >= bytes.length)
                return stringBuffer.toString();
            int j = bytes[i];
            int k = j;
            // Maps a signed byte to 0..255; for example -1 becomes 255, which splits into 15 and
            // 15 and is written as FF.
            if (j < 0)
                k = j + 256;
            j = k / 16;
            k %= 16;
            stringBuffer.append(HEX_DIGITS[j] + HEX_DIGITS[k]);
        }
    }

    public static String md5Hex(String input) {
        try {
            // Uses the platform default charset, so non-ASCII input can hash differently across
            // devices; a null input or missing algorithm is caught and yields null.
            return toHex(MessageDigest.getInstance("MD5").digest(input.getBytes())).toUpperCase();
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
