package net.galtenex.yanbaba.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import net.galtenex.yanbaba.bean.UserBean;

/**
 * Keeps the signed-in user across launches, as Gson JSON text in the preferences file "cache".
 */
public class CacheManager {
    public static final UserInfo userInfo = new UserInfo();

    public static class UserInfo {
        private static final String PREFS = "cache";
        private static final String KEY = "userInfo";

        /**
         * The stored user, or an empty UserBean when none is stored.
         */
        public UserBean get(Context context) {
            String json = prefs(context).getString(KEY, null);
            UserBean user = json == null ? null : new Gson().fromJson(json, UserBean.class);
            return user == null ? new UserBean() : user;
        }

        /**
         * Stores the user; null forgets it.
         */
        public void set(Context context, UserBean user) {
            SharedPreferences.Editor editor = prefs(context).edit();
            if (user == null) {
                editor.remove(KEY);
            } else {
                editor.putString(KEY, new Gson().toJson(user));
            }
            editor.commit();
        }

        private SharedPreferences prefs(Context context) {
            return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }
}
