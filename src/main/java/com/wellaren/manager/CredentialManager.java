/*
 * Stores a user name and a password for each forum module in the private "forum_credentials"
 * preferences, keyed by module id.
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.model.forum.ForumDetails;

/** Keeps the forum credentials per module in SharedPreferences; null removes them. */
public class CredentialManager {
    private final SharedPreferences preferences;

    public CredentialManager(Context context) {
        preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
    }

    public String getUserName(ForumDetails forum) {
        // Keys join a prefix with the module id, so module 1 reads "userName_1"; a missing key
        // gives null.
        return preferences.getString("userName_" + forum.moduleId, null);
    }

    public String getPassword(ForumDetails forum) {
        return preferences.getString("password_" + forum.moduleId, null);
    }

    public void setUserName(ForumDetails forum, String userName) {
        // apply() updates the in-memory preferences at once and writes to disk later, so a get
        // that follows already sees the new value.
        preferences.edit().putString("userName_" + forum.moduleId, userName).apply();
    }

    public void setPassword(ForumDetails forum, String password) {
        preferences.edit().putString("password_" + forum.moduleId, password).apply();
    }
}
