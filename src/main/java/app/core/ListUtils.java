/*
 * Copies an array into a new ArrayList, which can grow and shrink, unlike the fixed-size view from
 * Arrays.asList.
 */
package app.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表工具。
 */
public final class ListUtils {

    public static List asList(Object[] items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
