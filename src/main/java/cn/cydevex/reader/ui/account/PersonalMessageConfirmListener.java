/*
 * Handles the confirm button of a CustomAlertDialog for ActivityAccountPersonalMessage: it logs
 * the account out through the activity, then dismisses the dialog.
 */
package cn.cydevex.reader.ui.account;

import android.view.View;

import cn.cydevex.reader.ui.widget.CustomAlertDialog;

class PersonalMessageConfirmListener implements View.OnClickListener{
    final ActivityAccountPersonalMessage activity;
    final CustomAlertDialog dialog;
    PersonalMessageConfirmListener(ActivityAccountPersonalMessage activity,
                                          CustomAlertDialog dialog){

        this.activity = activity;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        // logout runs first, so the dialog stays up until logout returns.
        activity.logout();
        dialog.dismiss();

    }
}
