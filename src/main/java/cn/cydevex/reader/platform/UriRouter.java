/*
 * Opens a screen for a URI. URIs with the custom scheme "kdreader" go to in-app screens chosen by
 * host, and any other scheme goes to the system as ACTION_VIEW. Every path returns -1.
 */
package cn.cydevex.reader.platform;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.cydevex.reader.ActivityBookInfo;
import cn.cydevex.reader.ActivityBrowser;
import cn.cydevex.reader.ActivityMain;
import cn.cydevex.reader.model.download.AdPlace;
import cn.cydevex.reader.model.download.AdType;
import cn.cydevex.reader.ui.ad.ActivityAppInfo;

public class UriRouter {

    public static int route(Context context, Uri uri) {
        // Service contexts and URIs without a scheme are ignored.
        if (context instanceof Service)
            return -1;
        if (uri == null || uri.getScheme() == null)
            return -1;

        if (!uri.getScheme().equalsIgnoreCase("kdreader")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return -1;
        }

        String subPath = uri.getHost();
        // Parse errors in the helpers below, such as a non-numeric id, are caught here and yield
        // -1.
        try {
            if ("ShowBook".equals(subPath))
                return openBookInfo(context, uri);
            else if ("BookList".equals(subPath))
                return openMainTab(context, uri);
            else if ("EntertainmentList".equals(subPath))
                return openEntertainment(context, uri);

            // Unknown hosts fall through to the in-app browser.
            return openBrowser(context, uri);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private static int openBookInfo(Context context, Uri uri) {
        int bookId = Integer.parseInt(uri.getPathSegments().get(0));
        ActivityBookInfo.startById(context, bookId, null);
        return -1;
    }

    /**
     * The URI's path is not used; this always opens main tab 2.
     */
    private static int openMainTab(Context context, Uri uri) {
        Intent intent = new Intent(context, ActivityMain.class);
        intent.putExtra("tab", 2);
        context.startActivity(intent);
        return -1;
    }

    private static int openBrowser(Context context, Uri uri) {
        String normalUrl = uri.toString().replaceFirst("(?i)^kdreader", "http");
        Intent intent = new Intent(context, ActivityBrowser.class);
        intent.putExtra("Url", normalUrl);
        context.startActivity(intent);
        return -1;
    }

    private static int openEntertainment(Context context, Uri uri) {
        if (uri.getPathSegments().size() == 0) {
            Intent intent = new Intent(context, ActivityMain.class);
            intent.putExtra("tab", 3);
            context.startActivity(intent);
        } else {
            long adId = Long.parseLong(uri.getPathSegments().get(0));
            ActivityAppInfo.start(context, adId, AdPlace.kJingPin, AdType.kTabYule);
        }

        return -1;
    }
}
