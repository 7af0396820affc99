package ge.tanadgoma.mycalendar.util;

import android.app.Activity;
import android.content.Intent;

import com.firebase.ui.auth.IdpResponse;

// UNFINISHED: the sign-in issue completes this class.
public class FirebaseAuthHelper {
    public FirebaseAuthHelper(Activity activity) { }
    public void requestFirebaseAuthUi(DataCallback<IdpResponse> callback) { }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
    public boolean isLoggedIn() { return false; }
    public void logOut() { }
}
