package cn.cydevex.net;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Asks the server for a gzip reply on every NetClient request; ResponseInterceptor unpacks it.
 */
class RequestInterceptor implements HttpRequestInterceptor
{
    final NetClient client;

    RequestInterceptor(NetClient client) {
        this.client = client;
    }

    @Override
    public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
        if (!request.containsHeader("Accept-Encoding")) {
            request.addHeader("Accept-Encoding", "gzip");
        }
    }
}
