package ge.tanadgoma.mycalendar.util;

import android.app.Activity;
import android.content.Intent;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Signs in through FirebaseUI's sign-in screen, which reports back through the activity's
 * onActivityResult.
 */
public class FirebaseAuthHelper {
    // Apart from the other request codes of the app (2, 1001, 1002, 1210).
    private static final int RC_SIGN_IN = 9001;

    private final Activity activity;
    private DataCallback<IdpResponse> callback;

    public FirebaseAuthHelper(Activity activity) {
        this.activity = activity;
    }

    public void requestFirebaseAuthUi(DataCallback<IdpResponse> callback) {
        this.callback = callback;
        activity.startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder().build(), RC_SIGN_IN);
    }

    /**
     * Results of other request codes pass untouched. Only a completed sign-in calls back, always
     * with its response; a cancelled or failed one leaves the screen as it is.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN && resultCode == Activity.RESULT_OK && callback != null)
            callback.onDone(true, IdpResponse.fromResultIntent(data));
    }

    public boolean isLoggedIn() {
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }

    public void logOut() {
        FirebaseAuth.getInstance().signOut();
    }
}
