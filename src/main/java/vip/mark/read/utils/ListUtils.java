/*
 * Treats a null list the same as an empty one.
 */
package vip.mark.read.utils;

import java.util.List;

public class ListUtils {
    public static boolean isEmpty(List list) {
        if (list == null)
            return true;
        return list.isEmpty();
    }
}
