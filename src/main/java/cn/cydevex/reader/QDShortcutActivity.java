/*
 * Screen with no UI that reads a package name and URL from the private "qd" preferences. It
 * launches that package when it is installed and opens the URL with ACTION_VIEW otherwise, then
 * finishes at once. launchPackage tries each ACTION_MAIN activity the package declares and reports
 * whether any start succeeded, so a failed launch also falls back to the URL.
 */
package cn.cydevex.reader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import java.util.Iterator;
import java.util.List;

public class QDShortcutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences shared = getSharedPreferences("qd", Context.MODE_PRIVATE);
        // Both values default to empty strings when they were never stored.
        String pack = shared.getString("package", "");
        String url = shared.getString("url", "");

        if (StartupPromptHelper.isPackageInstalled(this, pack)) {
            // 已安装则尝试启动，启动失败时打开网页
            if (!launchPackage(pack)) {
                Uri uri = Uri.parse(url);
                Intent web = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(web);
            }
        } else {
            Uri uri = Uri.parse(url);
            Intent web = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(web);
        }

        // Runs on every path, so this screen never stays on the back stack.
        finish();
    }

    /**
     * Returns true at the first activity that starts without throwing. A start that throws moves
     * on to the next match. An unknown package or no matching activities gives false.
     */
    private boolean launchPackage(String pkgName) {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(pkgName, 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            // Restricting the query to the package keeps activities from other apps out of the
            // matches.
            resolveIntent.setPackage(pi.packageName);
            List apps = getPackageManager().queryIntentActivities(resolveIntent, 0);

            Iterator it = apps.iterator();
            while (it.hasNext()) {
                ResolveInfo ri = (ResolveInfo) it.next();
                try {
                    String packageName = ri.activityInfo.packageName;
                    String className = ri.activityInfo.name;
                    ComponentName cn = new ComponentName(packageName, className);

                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setComponent(cn);
                    startActivity(intent);
                    return true;
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
