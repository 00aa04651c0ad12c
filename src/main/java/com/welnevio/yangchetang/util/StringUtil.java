/*
 * Emptiness checks that count null, the empty string and the literal text "null" as empty; isEmpty
 * is always the negation of isNotEmpty.
 */
package com.welnevio.yangchetang.util;

public class StringUtil {

    public static boolean isNotEmpty(String str) {
        return (str != null && !"null".equals(str) && !"".equals(str)) ? true : false;
    }

    public static boolean isEmpty(String str) {
        return (str != null && !"null".equals(str) && !"".equals(str)) ? false : true;
    }

}
