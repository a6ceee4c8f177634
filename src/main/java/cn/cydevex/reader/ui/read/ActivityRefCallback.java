/*
 * Holds the ActivityRead passed at construction as a ProgressHudCallback and adds no behaviour of
 * its own.
 */
package cn.cydevex.reader.ui.read;

import cn.cydevex.ui.widget.ProgressHudCallback;

class ActivityRefCallback implements ProgressHudCallback {
    final ActivityRead activity;

    ActivityRefCallback(ActivityRead activity) {
        this.activity = activity;
    }

}
