/*
 * Integer constants for view resource ids, with the navigation bar ids grouped at the end. As
 * compile-time constants their values are copied into the code that uses them, so changing one
 * requires recompiling that code.
 */
package cn.cydevex.res;

/**
 * View resource ids.
 */
public final class ViewIds
{
	public static final int view_progress_hub     = 0x7f090161;
    public static final int head_contentLayout    = 0x7f09024a;
	public static final int head_arrowImageView   = 0x7f09024b;
    public static final int head_tipsTextView     = 0x7f09024c;
	public static final int rootView              = 0x7f090009;
	public static final int waitingImg            = 0x7f090154;
    public static final int waitingDlgMessage     = 0x7f090155;
	public static final int imageProgress         = 0x7f09021e;
    public static final int textProgress          = 0x7f09021f;
	public static final int imgRefreshing         = 0x7f090206;

    //< 自定义的Navigationbar ids
    public static final int vgNavbarTitle         = 0x7f090160;
    public static final int bnNavbarLeft          = 0x7f09015e;
    public static final int bnNavbarRight         = 0x7f09015f;
}
