package cn.cydevex.reader;

/**
 * Holds attribute tables for custom views: each int[] lists attribute IDs in ascending order, and
 * each Name_attr constant is an index into the array called Name. Looking up an attribute means
 * reading Name[Name_attr], e.g. GenericDraweeView[GenericDraweeView_roundAsCircle] is
 * GenericDraweeView[15], which is 2130771985. The index constants are compile-time literals, so
 * they only stay right while each array keeps its order.
 */
public final class R$styleable {
    /**
     * CheckableImageButton and FixedWHRatio each list one attribute, so index 0 is the only valid
     * one for them.
     */
    public static final int CheckableImageButton_is_checked = 0;
    public static final int FixedWHRatio_ratio = 0;
    /**
     * The GenericDraweeView_ indices use every value 0 through 24 exactly once, covering all 25
     * array entries; they are listed by name here, not by index.
     */
    public static final int GenericDraweeView_actualImageScaleType = 11;
    public static final int GenericDraweeView_backgroundImage = 12;
    public static final int GenericDraweeView_fadeDuration = 0;
    public static final int GenericDraweeView_failureImage = 6;
    public static final int GenericDraweeView_failureImageScaleType = 7;
    public static final int GenericDraweeView_overlayImage = 13;
    public static final int GenericDraweeView_placeholderImage = 2;
    public static final int GenericDraweeView_placeholderImageScaleType = 3;
    public static final int GenericDraweeView_pressedStateOverlayImage = 14;
    public static final int GenericDraweeView_progressBarAutoRotateInterval = 10;
    public static final int GenericDraweeView_progressBarImage = 8;
    public static final int GenericDraweeView_progressBarImageScaleType = 9;
    public static final int GenericDraweeView_retryImage = 4;
    public static final int GenericDraweeView_retryImageScaleType = 5;
    public static final int GenericDraweeView_roundAsCircle = 15;
    public static final int GenericDraweeView_roundBottomLeft = 20;
    public static final int GenericDraweeView_roundBottomRight = 19;
    public static final int GenericDraweeView_roundTopLeft = 17;
    public static final int GenericDraweeView_roundTopRight = 18;
    public static final int GenericDraweeView_roundWithOverlayColor = 21;
    public static final int GenericDraweeView_roundedCornerRadius = 16;
    public static final int GenericDraweeView_roundingBorderColor = 23;
    public static final int GenericDraweeView_roundingBorderPadding = 24;
    public static final int GenericDraweeView_roundingBorderWidth = 22;
    public static final int GenericDraweeView_viewAspectRatio = 1;
    public static final int ViewTriangle_android_color = 0;
    /**
     * The navigationBar_ indices cover 0 through 5 for its six entries: title at 0 reads
     * 2130771995 and back_bn at 5 reads 2130772000.
     */
    public static final int navigationBar_back_bn = 5;
    public static final int navigationBar_leftBnText = 3;
    public static final int navigationBar_leftImage = 1;
    public static final int navigationBar_rightBnText = 4;
    public static final int navigationBar_rightImage = 2;
    public static final int navigationBar_title = 0;
    /**
     * The swichButton_ indices use 0 through 4, one for each of the array's five entries.
     */
    public static final int swichButton_bottomRes = 0;
    public static final int swichButton_btnFrameRes = 3;
    public static final int swichButton_btnPressedRes = 1;
    public static final int swichButton_btnUnpressedRes = 2;
    public static final int swichButton_maskRes = 4;
    /**
     * The arrays draw from one consecutive run: CheckableImageButton 2130771968, FixedWHRatio
     * 2130771969, GenericDraweeView 2130771970 to 2130771994, navigationBar 2130771995 to
     * 2130772000, swichButton 2130772001 to 2130772005.
     */
    public static final int[] CheckableImageButton = new int[]{2130771968};
    public static final int[] FixedWHRatio = new int[]{2130771969};
    /**
     * final fixes only the array reference; elements stay writable, and the index constants above
     * match only while every element keeps its place.
     */
    public static final int[] GenericDraweeView = new int[]{2130771970, 2130771971, 2130771972, 2130771973,
            2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981,
            2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989,
            2130771990, 2130771991, 2130771992, 2130771993, 2130771994};
    /**
     * ViewTriangle's single entry lies outside the consecutive run the other arrays share, and
     * ViewTriangle_android_color indexes it at 0.
     */
    public static final int[] ViewTriangle = new int[]{16843173};
    public static final int[] navigationBar = new int[]{2130771995, 2130771996, 2130771997, 2130771998, 2130771999,
            2130772000};
    public static final int[] swichButton = new int[]{2130772001, 2130772002, 2130772003, 2130772004, 2130772005};
}
