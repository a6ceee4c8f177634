/*
 * Checks a response in three steps. Having no entity, having no Content-Encoding header, or having
 * no gzip element among its codings each leave the response untouched. The first gzip element
 * found replaces the entity with a wrapper around the original one.
 */
package cn.cydevex.net;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Wraps a reply sent with "Content-Encoding: gzip" in GzipResponseEntity, so readers of the
 * entity get the unpacked bytes. Other replies pass unchanged.
 */
class ResponseInterceptor implements HttpResponseInterceptor
{
    final NetClient client;

    ResponseInterceptor(NetClient client) {
        this.client = client;
    }

    @Override
    public void process(HttpResponse response, HttpContext context) throws HttpException, IOException {
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            return;
        }
        Header encoding = entity.getContentEncoding();
        if (encoding == null) {
            return;
        }
        // getElements splits a list such as "gzip, deflate" into its codings, and any of them may
        // match regardless of case.
        for (HeaderElement element : encoding.getElements()) {
            if ("gzip".equalsIgnoreCase(element.getName())) {
                response.setEntity(new GzipResponseEntity(entity));
                // Returning here wraps the entity only once, even when gzip is listed twice.
                return;
            }
        }
    }
}
