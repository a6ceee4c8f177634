/*
 * Reports failed network tasks whose URL contains one of a fixed set of request names. On a
 * failure it reads the network type name and fills the shared Reader.registry with the names on
 * first use. It then finds the first name contained in the task URL. It passes an event named
 * fail_ plus that name to a_2.a, with the error, network type and URL joined by ___.
 */
package cn.cydevex.reader.model;

import cn.cydevex.net.BaseTask;
import cn.cydevex.net.NetworkUtil;
import cn.cydevex.net.TaskCallback;

import java.util.ArrayList;

class FailedRequestReporter implements TaskCallback {
    final Reader reader;

    FailedRequestReporter(Reader reader) {
        this.reader = reader;
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        if (!task.result.success) {
            String networkUtil = NetworkUtil.getNetworkTypeName(Reader.instance);
            // With no network type name, nothing is reported.
            if (networkUtil == null) {
                return;
            }
            // The registry is filled only once and reused afterwards, so matches are tried in this
            // order.
            if (Reader.registry.isEmpty()) {
                Reader.registry.add("nonce");
                Reader.registry.add("auth");
                Reader.registry.add("download_chapter");
                Reader.registry.add("download_copyright_chapter");
                Reader.registry.add("download_book");
                Reader.registry.add("download_copyright_book");
                Reader.registry.add("query_books");
                Reader.registry.add("query_book_detail");
                Reader.registry.add("query_catalog");
            }

            for (String i : (ArrayList<String>) Reader.registry) {
                try {
                    if (task.getUrl() == null || !task.getUrl().contains(i)) {
                        continue;
                    }
                    // The exception name is preferred, and the error message is used only when
                    // there is none. Example: a URL containing query_catalog with error message E
                    // gives the event fail_query_catalog and the value E___<network type>___<url>.
                    String url1 = task.result.getExceptionName();
                    if (url1 == null) {
                        url1 = task.result.getErrorMessage();
                    }
                    String url2 = url1 + "___" + networkUtil + "___" + task.getUrl();
                    com.umeng.a.a_2.a(Reader.instance, "fail_" + i, url2);
                    // Only the first matching name is reported.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
