/*
 * Stand-in for FirebaseUI Auth's AuthUI (not served by any registry): builds the Intent of the
 * stand-in sign-in screen, KickoffActivity. See README, "stubs/".
 */
package com.firebase.ui.auth;

import android.content.Intent;

import com.google.firebase.FirebaseApp;

public class AuthUI {
    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return new AuthUI();
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public final class SignInIntentBuilder {
        public Intent build() {
            return new Intent(FirebaseApp.getInstance().getApplicationContext(), KickoffActivity.class);
        }
    }
}
