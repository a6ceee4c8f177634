/*
 * Integer constants for layout resource ids, copied into the code that uses them at compile time.
 */
package cn.cydevex.res;

/**
 * Layout resource ids.
 */
public final class LayoutIds
{
	public static final int view_progress_hud     = 0x7f03009f;
	public static final int dlg_taskwaiting       = 0x7f030056;
    public static final int view_refresh_list_header = 0x7f0300a8;
	public static final int view_load_more        = 0x7f03008e;
	public static final int just_id               = 0x7f030059;
}
