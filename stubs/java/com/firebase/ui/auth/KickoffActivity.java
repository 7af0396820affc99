/*
 * Stand-in for FirebaseUI Auth's sign-in screen (not served by any registry): signs in the local
 * test account at once, without a network, and returns RESULT_OK with its IdpResponse. Declared
 * in the app's manifest. See README, "stubs/".
 */
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;

public class KickoffActivity extends Activity {
    static final String LOCAL_TEST_ACCOUNT = "local-test-user";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean newUser = FirebaseAuth.getInstance().signInLocalAccount(LOCAL_TEST_ACCOUNT);
        setResult(RESULT_OK, new IdpResponse(newUser).toIntent());
        finish();
    }
}
