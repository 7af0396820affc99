/*
 * Stand-in for FirebaseUI Auth's IdpResponse (not served by any registry): the sign-in screen's
 * answer, carried in its result Intent. See README, "stubs/".
 */
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    private static final String EXTRA_IS_NEW_USER = "extra_idp_response_is_new_user";

    private final boolean newUser;

    IdpResponse(boolean newUser) {
        this.newUser = newUser;
    }

    /** Null when the Intent carries no response, e.g. when the sign-in screen was left. */
    public static IdpResponse fromResultIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_IS_NEW_USER))
            return null;
        return new IdpResponse(data.getBooleanExtra(EXTRA_IS_NEW_USER, false));
    }

    Intent toIntent() {
        return new Intent().putExtra(EXTRA_IS_NEW_USER, newUser);
    }

    /** True on the account's first sign-in. */
    public boolean isNewUser() {
        return newUser;
    }
}
