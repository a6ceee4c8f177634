/*
 * Retry policy for the shared HTTP client: every I/O failure is logged, and a retry is allowed
 * only while executionCount is below 2.
 */
package cn.cydevex.net;

import java.io.IOException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

import cn.cydevex.util.Logger;

class RetryHandler implements HttpRequestRetryHandler
{
    final NetClient client;
    
    RetryHandler(NetClient client) {
        this.client = client;
    }
    
    @Override
    public boolean retryRequest(IOException e, int executionCount, HttpContext arg2) {
        Logger.error("executionCount: " + executionCount + ", e: " + e);
        // The first failure arrives with count 1 and is retried; the second arrives with count 2
        // and ends the request, so it is sent at most twice.
        return executionCount < 2;
    }
}
