/*
 * Outcome of one request. statusCode starts at -1, takes the HTTP status, or becomes 0 when an
 * exception is recorded; json defaults to an empty object. checkSuccess, which BaseTask calls
 * after the request, sets success only for a 2xx status whose sd_errno is 0. getErrorMessage turns
 * this state into a message for the user.
 */
package cn.cydevex.net;

import android.text.TextUtils;

import org.json.JSONObject;

public class Result
{
    public boolean success;
    public int statusCode = -1;
    public int errorCode;
    public JSONObject json = new JSONObject();  //< 默认初始化为一个空对象
    public String responseBody;

    Throwable exception;
    private String errorMessage;

    public void checkSuccess()
    {
        if( isStatusOk())
        {
            // A non-zero errorCode that is already set is kept. A missing sd_errno reads as 0.
            if( this.errorCode == 0 && this.json != null)
            {
                this.errorCode = this.json.optInt( "sd_errno");
            }
            if( this.errorCode == 0)
            {
                this.success = true;
            }
        }
    }

    public void setException( Throwable th)
    {
        exception = th;
        // A null throwable leaves the status code unchanged.
        if( exception != null)
        {
            statusCode = 0;
        }
    }

    public String getExceptionName(){
        if (exception == null){
            return null;
        }

        String name = exception.getClass().getSimpleName();
        return TextUtils.isEmpty(name) ? "未知异常" : name;
    }

    public void setErrorMessage(String message) {
        errorMessage = message;
    }

    public String getErrorMessage() {
        if (!TextUtils.isEmpty(errorMessage)) {
            return errorMessage;
        }

        if (success) {
            return null;
        }

        String msg;

        // Checks run in order: first a server error code, then status 0 from an exception, then
        // below 100 (such as the initial -1), then 401, then 400, then any other status.
        if (errorCode != 0) {
            errorMessage = json.optString("sd_errmsg");

            return TextUtils.isEmpty(errorMessage) ? ("操作失败，错误码: " + errorCode) : errorMessage;
        } else {
            if (statusCode == 0) {
                msg = "网络错误";
                return msg;
            }

            if (statusCode < 100) {
                msg = "网络错误，错误码: " + statusCode;
                return msg;
            }

            if (401 == statusCode) {
                msg = "服务器认证失败";
                return msg;
            }

            if (400 == statusCode) {
                msg = "请求参数错误";
                return msg;
            }

            msg = "服务器处理失败，错误码: " + statusCode;
            return msg;
        }
    }

    public boolean isStatusOk()
    {
        // Integer division maps 200 to 299 onto 2; for example, 204/100 is 2 and 302/100 is 3.
        return 2 == statusCode / 100;
    }
}
