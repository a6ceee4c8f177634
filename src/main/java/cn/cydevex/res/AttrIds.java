/*
 * Integer constants for custom attribute resource ids. As static final ints they are copied into
 * code that uses them at compile time, so changing one requires recompiling that code.
 */
package cn.cydevex.res;

/**
 * Attribute resource ids.
 */
public final class AttrIds
{
    public static final int ratio                 = 0x7f010001;
    public static final int bottomRes             = 0x7f010021;
    public static final int is_checked            = 0x7f010000;
    public static final int btnPressedRes         = 0x7f010022;
    public static final int btnUnpressedRes       = 0x7f010023;
    public static final int btnFrameRes           = 0x7f010024;
    public static final int maskRes               = 0x7f010025;

}
