/*
 * Keeps the no-disturb flag under key nd in the user.conf preferences, default true, read once in
 * the constructor. setNoDisturb updates the cached field and commits it synchronously. isNoDisturb
 * returns only the cached field.
 */
package cn.cydevex.reader.model;

import android.content.Context;
import android.content.SharedPreferences;

public class NoDisturbPreference implements NoDisturbSetting {
    private SharedPreferences getPreferences() {
        return Reader.getInstance().getSharedPreferences("user.conf", Context.MODE_PRIVATE);
    }

    private boolean noDisturb = true;
    public NoDisturbPreference() {
        noDisturb = getPreferences().getBoolean("nd", true);
    }

    @Override
    public void setNoDisturb(boolean nd) {
        this.noDisturb = nd;
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("nd", noDisturb);
        editor.commit();
    }

    @Override
    public boolean isNoDisturb() {
        return noDisturb;
    }
}
