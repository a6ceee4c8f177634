/*
 * Dismisses the given CustomAlertDialog on click and does nothing else; unlike
 * PersonalMessageConfirmListener, it does not log out.
 */
package cn.cydevex.reader.ui.account;

import android.view.View;

import cn.cydevex.reader.ui.widget.CustomAlertDialog;

class PersonalMessageDismissListener implements View.OnClickListener {
    final ActivityAccountPersonalMessage activity;
    final CustomAlertDialog dialog;

    PersonalMessageDismissListener(ActivityAccountPersonalMessage activity,
                                   CustomAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
