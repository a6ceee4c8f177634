/*
 * Two static helpers that pass an event id, with or without a label, together with the Reader
 * instance to a single static call.
 */
package cn.cydevex.reader.platform;

import cn.cydevex.reader.model.Reader;

public class StatisticsReporter {
	public static void reportEvent(String id) {
        com.umeng.a.a_2.a(Reader.getInstance(), id);
    }

    public static void reportEvent(String id, String label) {
        com.umeng.a.a_2.a(Reader.getInstance(), id, label);
    }
}
