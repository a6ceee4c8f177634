/*
 * Retry from the list screen's error view: it shows the progress overlay and reloads, and
 * onAppListLoaded hides the overlay again.
 */
package cn.cydevex.reader.ui.ad;

import android.view.View;

import cn.cydevex.ui.widget.ProgressHud;

class RetryClickListener implements View.OnClickListener
{
    final ActivityAdAppList activity;

    RetryClickListener(ActivityAdAppList activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        ProgressHud.show(activity);
        activity.adLoader.load(activity);
    }
}
