/*
 * Null-safe string equality: two nulls are equal, and null is never equal to a non-null string.
 */
package mobi.oneway.sdk.common.util;

public class StringUtils {

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
