package com.fenrorex.asmack.utils;

import java.util.Collection;
import java.util.Map;

public class AEmptyUtils {

    /**
     * False for null and for an empty CharSequence, Collection or Map; true for anything else.
     */
    public static boolean isNotEmpty(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() > 0;
        }
        if (obj instanceof Collection) {
            return !((Collection) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return !((Map) obj).isEmpty();
        }
        return true;
    }
}
