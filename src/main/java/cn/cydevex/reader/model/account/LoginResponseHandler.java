/*
 * Handles a phone-password login result for PhonePasswordRequest. Only when applyLoginResponse
 * accepts the JSON does it apply user info, save the account and fire notifyLoginChanged, in that
 * order, before reporting success.
 */
package cn.cydevex.reader.model.account;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.TaskCallback;

/**
 * Callback for login network result.
 */
class LoginResponseHandler implements TaskCallback {

    final PhonePasswordRequest owner;

    LoginResponseHandler(PhonePasswordRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        if (task.result.success) {
            // A false return means the JSON was not accepted. The request then fails with a fixed
            // message, and none of the later steps run.
            if (this.owner.account.applyLoginResponse(task.result.json)) {
                this.owner.account.applyUserInfo(task.result.json);
                this.owner.account.save();
                this.owner.account.notifyLoginChanged();
                this.owner.notifyResult(true, null);
            } else {
                this.owner.notifyResult(false, "数据解析失败");
            }
        } else {
            this.owner.notifyResult(false, task.result.getErrorMessage());
        }
    }
}
