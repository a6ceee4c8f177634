package cn.cydevex.net;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

/**
 * How long NetClient keeps an idle connection: the server's "Keep-Alive: timeout=N" if it sends
 * one, otherwise 30 seconds.
 */
class KeepAliveStrategy implements ConnectionKeepAliveStrategy
{
    private static final long DEFAULT_KEEP_ALIVE = 30 * 1000;

    final NetClient client;

    KeepAliveStrategy(NetClient client) {
        this.client = client;
    }

    @Override
    public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
        HeaderElementIterator it = new BasicHeaderElementIterator(
                response.headerIterator(HTTP.CONN_KEEP_ALIVE));
        while (it.hasNext()) {
            HeaderElement he = it.nextElement();
            String value = he.getValue();
            if (value != null && "timeout".equalsIgnoreCase(he.getName())) {
                try {
                    // The header gives seconds, e.g. "timeout=5" keeps the connection 5000 ms.
                    return Long.parseLong(value) * 1000;
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return DEFAULT_KEEP_ALIVE;
    }
}
