/*
 * Named app-type values whose equality and hashing depend on the name alone.
 */
package com.common.common;

/**
 * 应用类型。与类型名字符串比较时，名字相同即相等。
 */
public class AppType {
    public static final AppType C_GAME_APP = new AppType("C_GAME_APP");
    public static final AppType SDK = new AppType("SDK");
    public static final AppType U3D_GAME_APP = new AppType("U3D_GAME_APP");

    public String name;

    public AppType(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof AppType) {
            return name.equals(((AppType) other).name);
        }
        // Also equal to a String with the same text, so C_GAME_APP.equals("C_GAME_APP") is true.
        return other instanceof String && name.equals(other);
    }

    @Override
    public int hashCode() {
        // Uses the name's hash, which keeps it consistent with equals for AppType keys.
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
