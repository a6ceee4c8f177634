/*
 * Handles the choice dialog for a book in a recommend. Choice 0 removes the book at selectedIndex
 * and saves the recommend, and choice 1 opens the activity's dialog 14. Any choice then dismisses
 * this dialog.
 */
package cn.cydevex.reader.ui.recommend;

import android.content.DialogInterface;

class ReportDialogListener implements DialogInterface.OnClickListener {
    final ActivityRecommendInfo activity;


    ReportDialogListener(ActivityRecommendInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.recommend.removeBook(activity.selectedIndex);
            activity.saveRecommend(true);
        } else if (1 == which) {
            activity.showDialog(14);
        }
        dialog.dismiss();
    }
}
