/*
 * On each main-tab switch, highlights the matching tab index (0 to 3) in ActivityMain and reports
 * that tab's statistics event id.
 */
package cn.cydevex.reader;

import android.widget.TabHost;

import cn.cydevex.reader.platform.StatisticsReporter;

class MainTabChangeListener implements TabHost.OnTabChangeListener {

    final ActivityMain activity;

    MainTabChangeListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {

        // An unknown tab id leaves eid empty and highlights no tab, yet reportEvent is still
        // called with the empty id.
        String eid = "";

        if (tabId.equals("book_list")) {
        	eid = "kd_A01";
            activity.highlightTab(0);
        } else if (tabId.equals("book_ranks")) {
        	eid = "kd_B01";
            activity.highlightTab(1);
        } else if (tabId.equals("recommend")) {
        	eid = "kd_C01";
            activity.highlightTab(2);
        } else if (tabId.equals("search")) {
        	eid = "kd_D01";
            activity.highlightTab(3);
        }

        StatisticsReporter.reportEvent(eid);
    }

}
