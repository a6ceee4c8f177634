/*
 * Refreshes the recommend info screen's tag list from activity.tags. An editable recommend passes
 * an extra "编辑" (edit) entry; otherwise null is passed in its place.
 */
package cn.cydevex.reader.ui.recommend;

class EditLabelRunnable implements Runnable {
    final ActivityRecommendInfo activity;


    EditLabelRunnable(ActivityRecommendInfo activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String tagString = null;
        if (activity.recommend.isEditable()) {
            tagString = "编辑";
        }
        activity.tagList.setTags(activity.tags, false, tagString);
    }
}
