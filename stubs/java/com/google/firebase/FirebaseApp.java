/*
 * Stand-in for Firebase's FirebaseApp (not served by any registry): the default app, which gives
 * the other Firebase stand-ins the application's Context. See README, "stubs/".
 */
package com.google.firebase;

import android.content.Context;

/**
 * Set up by MyApplication.onCreate through initializeApp.
 */
public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    public static FirebaseApp getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
