/*
 * Holds its ActivityAuthorInfo as a ProgressHudCallback and declares no callback method of its
 * own.
 */
package cn.cydevex.reader;

import cn.cydevex.ui.widget.ProgressHudCallback;

class AuthorInfoListener implements ProgressHudCallback {
    final ActivityAuthorInfo activity;

    AuthorInfoListener(ActivityAuthorInfo activity) {
        this.activity = activity;
    }
}
