/*
 * Stand-in for Firebase Auth (not served by any registry): keeps the signed-in account, and the
 * accounts that ever signed in, in its own preferences file on the device; no network.
 * See README, "stubs/".
 */
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

/**
 * Like the real one, a sign-in lasts until signOut, across app restarts.
 */
public class FirebaseAuth {
    private static final String CURRENT = "current_uid";
    private static final String ACCOUNT = "account_";

    private final SharedPreferences prefs;

    private FirebaseAuth(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static FirebaseAuth getInstance() {
        return new FirebaseAuth(FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("firebase_auth_stand_in", Context.MODE_PRIVATE));
    }

    /** Null when nobody is signed in. */
    public FirebaseUser getCurrentUser() {
        String uid = prefs.getString(CURRENT, null);
        return uid == null ? null : new FirebaseUser(uid);
    }

    public void signOut() {
        prefs.edit().remove(CURRENT).apply();
    }

    /**
     * Stand-in only (the sign-in screen's work): signs the account in and tells whether this was
     * its first sign-in.
     */
    public boolean signInLocalAccount(String uid) {
        boolean isNew = !prefs.contains(ACCOUNT + uid);
        prefs.edit().putString(CURRENT, uid).putBoolean(ACCOUNT + uid, true).apply();
        return isNew;
    }
}
