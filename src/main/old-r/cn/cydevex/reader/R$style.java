package cn.cydevex.reader;

/**
 * Holds style resource IDs as int constants numbered 2131230720 to 2131230732, thirteen in all,
 * sorted so the capitalized names precede the lowercase ones.
 */
public final class R$style {
    public static final int ActivityAnimationDirectInOut = 2131230720;
    public static final int ActivityAnimationRightToLeft = 2131230721;
    public static final int ActivityAnimationTopToBottom = 2131230722;
    public static final int AppTheme = 2131230723;
    public static final int KuaiduBaseTheme = 2131230724;
    public static final int KuaiduBaseThemeTranslucent = 2131230725;
    /**
     * custom_menu_animation, the first lowercase name, is base plus 6, 2131230726.
     */
    public static final int custom_menu_animation = 2131230726;
    public static final int dialog = 2131230727;
    public static final int dialog_show_anim = 2131230728;
    public static final int kdprogressbar = 2131230729;
    public static final int themeActivityDirectInOut = 2131230730;
    public static final int themeRightToLeftActivity = 2131230731;
    public static final int themeTopBottomActivity = 2131230732;
}
