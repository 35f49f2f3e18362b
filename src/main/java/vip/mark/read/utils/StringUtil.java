/*
 * Small string helpers: hex and MD5 encoding, a width-weighted length, and null-tolerant
 * substring, join and repeat.
 */
package vip.mark.read.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

    private static final String HEX_STR = "0123456789abcdef";

    /**
     * convert byte array to lower case hex string
     *
     * @param b
     * @return lower case hex string
     */
    public static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length << 1);
        for (int i = 0; i < b.length; i++) {
            // Each byte becomes two lowercase hex digits, high nibble first. The masks undo sign
            // extension, so byte 0xAF gives 10, 'a', then 15, 'f', for "af".
            sb.append(HEX_STR.charAt((b[i] & 0xf0) >> 4));
            sb.append(HEX_STR.charAt(b[i] & 0x0f));
        }
        return sb.toString();
    }

    public static String toMD5Hex(String s) {
        // Encodes with the platform default charset, so for non-ASCII text the hash depends on
        // that charset.
        return toHex(toMD5(s.getBytes()));
    }

    public static byte[] toMD5(byte[] b) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }
        md.update(b);
        return md.digest();
    }

    /**
     * 获取串的长度，单字节字符计 0.5，其他字符计 1
     */
    public static double getExactlyLength(String string) {
        double length = 0.0;
        for (int i = 0; i < string.length(); i++) {
            // Code points 0–255 count 0.5 and all others count 1, so "ab中" gives 0.5 + 0.5 + 1 =
            // 2.0.
            int sp = Character.codePointAt(string, i);
            if (sp >= 0 && sp <= 255) {
                length += 0.5;
            } else {
                length += 1;
            }
        }
        return length;
    }

    public static String substring(String str, int begin, int end) {
        if (str.length() < begin) {
            return "";
        }
        // Returns "" when begin is past the end and clamps end to the length, so ("hello", 2, 10)
        // gives "llo".
        return str.substring(begin, str.length() < end ? str.length() : end);
    }

    public static String appendString(String... args) {
        if (args == null || args.length == 0)
            return "";
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            // Null entries are skipped, so ("a", null, "b") gives "ab".
            if (args[i] != null) {
                result.append(args[i]);
            }
        }
        return result.toString();
    }

    public static String notNull(String v) {
        if (v == null)
            return "";
        return v;
    }

    public static String repeat(String str, int repeat) {
        StringBuffer buffer = new StringBuffer();
        // A repeat of zero or less yields an empty string.
        for (int i = 0; i < repeat; i++) {
            buffer.append(str);
        }
        return buffer.toString();
    }

}
