package cn.cydevex.reader.platform;

/**
 * Timing helper for prompts that wait a while before asking again. Dp conversions live in
 * cn.cydevex.ui.DisplayUtil.
 */
public final class DensityUtil {

    /** 再次询问的间隔：一天 */
    private static final long PROMPT_INTERVAL = 24L * 60 * 60 * 1000;

    private DensityUtil() {
    }

    /**
     * True when at least one day has gone by since lastTime, both in milliseconds. A lastTime of
     * 0 (never stored) or one later than now (clock turned back) also counts as passed.
     */
    public static boolean hasIntervalPassed(long now, long lastTime) {
        return lastTime > now || now - lastTime >= PROMPT_INTERVAL;
    }
}
