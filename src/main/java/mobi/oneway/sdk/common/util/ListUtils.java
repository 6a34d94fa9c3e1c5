/*
 * Copies varargs into a resizable ArrayList, unlike the fixed-size list from Arrays.asList.
 * isEmpty treats null as empty.
 */
package mobi.oneway.sdk.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListUtils {

    @SafeVarargs
    public static <T> List<T> asList(T... items) {
        return new ArrayList<T>(Arrays.asList(items));
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
