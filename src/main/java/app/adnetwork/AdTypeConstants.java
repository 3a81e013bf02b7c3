/*
 * Holds three mutable public ad type numbers and an empty id array.
 */
package app.adnetwork;

public class AdTypeConstants {
    public static int typeFirst= 4;
    public static int typeSecond= 6;
    public static int typeThird= 7;
    public static String[] ids = {
    };

}
