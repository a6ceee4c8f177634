/*
 * Holds an account balance in memory and writes it to the app's shared preferences as a small JSON
 * string. resetBalance zeroes the value and persists it right away.
 */
package cn.cydevex.reader.model.account;

import android.content.SharedPreferences;

import cn.cydevex.reader.model.Reader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户余额的存储管理类
 */
public class AccountFundStore extends AccountFundBase {
    /**
     * Starts at 0 and nothing shown reads it back from preferences, so a new instance always
     * begins at 0.
     */
    private int balance = 0;

    public AccountFundStore() {
    }

    private void saveBalance() {
        JSONObject obj = new JSONObject();
        try {
            // Serialized as {"bc": balance}, stored as text under the preference key used below.
            obj.put("bc", balance);
        } catch (JSONException e) {
        }
        SharedPreferences prefs = Reader.getInstance().getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("AccountFundManagerImpl",
                obj.toString());
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    void resetBalance() {
        balance = 0;
        saveBalance();
    }
}
