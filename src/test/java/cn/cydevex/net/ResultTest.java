/*
 * Checks how Result decides success from the HTTP status and the sd_errno field of the JSON body,
 * and which text getErrorMessage gives for each kind of failure. Runs under Robolectric with a
 * bare Application.
 */
package cn.cydevex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResultTest {

    /**
     * Sets the fields directly, the way a finished request would, and runs checkSuccess before any
     * assertion reads success or the message.
     */
    private static Result checked(int status, String body) throws Exception {
        Result result = new Result();
        result.statusCode = status;
        result.json = new JSONObject(body);
        result.checkSuccess();
        return result;
    }

    @Test
    public void successNeedsA2xxStatusAndNoServerError() throws Exception {
        assertTrue(checked(200, "{}").success);
        assertTrue(checked(204, "{\"sd_errno\":0}").success);
        assertNull(checked(200, "{}").getErrorMessage());
        assertFalse(checked(302, "{}").success);
        // A 2xx status alone is not enough: a non-zero sd_errno fails the result even at 200.
        assertFalse(checked(200, "{\"sd_errno\":7}").success);
    }

    @Test
    public void serverErrorsShowTheirMessageOrTheirNumber() throws Exception {
        // sd_errmsg is shown as it is when present; without it, the message carries the number,
        // here 5.
        assertEquals("bad phone", checked(200, "{\"sd_errno\":3,\"sd_errmsg\":\"bad phone\"}").getErrorMessage());
        assertEquals("操作失败，错误码: 5", checked(200, "{\"sd_errno\":5}").getErrorMessage());
    }

    @Test
    public void httpAndNetworkFailuresHaveTheirOwnMessages() throws Exception {
        // 401 and 400 have fixed texts, while 500 and the network code -1 put the number into the
        // text.
        assertEquals("服务器认证失败", checked(401, "{}").getErrorMessage());
        assertEquals("请求参数错误", checked(400, "{}").getErrorMessage());
        assertEquals("服务器处理失败，错误码: 500", checked(500, "{}").getErrorMessage());
        assertEquals("网络错误，错误码: -1", checked(-1, "{}").getErrorMessage());

        // With an exception and no status set, the message is the plain network text and the
        // exception is named by its simple class name.
        Result failed = new Result();
        failed.setException(new IOException("reset"));
        failed.checkSuccess();
        assertFalse(failed.success);
        assertEquals("网络错误", failed.getErrorMessage());
        assertEquals("IOException", failed.getExceptionName());
    }
}
