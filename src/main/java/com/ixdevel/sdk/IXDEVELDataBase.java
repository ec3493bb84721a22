/*
 * Persists one user's name, password and uid in a private SharedPreferences file and reads them
 * back. TSIXISDK loads the stored user in initSDK and saves a new one after each successful login,
 * so only the latest user is kept.
 */
package com.ixdevel.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * save ixdevel authorized user information
 *
 */
public class IXDEVELDataBase {

    /**
     * Used as the preferences file name, not as an entry key; the other three keys name entries
     * inside that file.
     */
    private static String userInfoKey = "KEY_USER_INFO";
    private static String userNameKey = "KEY_USER_NAME";
    private static String userPwdKey = "KEY_USER_PWD";
    private static String userUidKey = "KEY_USER_UID";


    public static void saveUser(IXDEVELUser user, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(userInfoKey,
                Context.MODE_PRIVATE);
        // 存入数据
        Editor editor = sharedPreferences.edit();
        editor.putString(userNameKey, user.get_userName());
        editor.putString(userPwdKey, user.get_userPwd());
        editor.putString(userUidKey, user.get_uid());
        // 必须提交
        editor.commit();
    }

    public static IXDEVELUser loadUser(Context context) {
        // 读取数据
        SharedPreferences sharedPreferences = context.getSharedPreferences(userInfoKey,
                Context.MODE_PRIVATE);
        String userName = sharedPreferences.getString(userNameKey, "");
        String userPwd = sharedPreferences.getString(userPwdKey, "");
        String userID = sharedPreferences.getString(userUidKey, "");

        IXDEVELUser user = null;
        // Any missing or empty field makes the result null, so a partly written record reads as no
        // user at all.
        if (userName.length() > 0 && userPwd.length() > 0 && userID.length() > 0) {
            user = new IXDEVELUser(userID, userName, userPwd);
        }
        return user;
    }

}
