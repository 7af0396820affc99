/*
 * Runs the entry screen that sends the user either into the questionnaire (WelcomeAnswerActivity),
 * straight to MainActivity, or through a Firebase sign-in first. Sign-in opens the auth UI through
 * FirebaseAuthHelper, whose result comes back through onActivityResult and is passed on to the
 * helper so it can reach the callback created in login. A new account goes to the questionnaire.
 * An existing account has its cloud user restored and saved locally, then goes to MainActivity if
 * the questionnaire flag is set and to the questionnaire otherwise. Both routing paths finish this
 * activity after starting the next one.
 */
package ge.tanadgoma.mycalendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.firebase.ui.auth.IdpResponse;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.activity.welcome_answear_activity.WelcomeAnswerActivity;
import ge.tanadgoma.mycalendar.globals.SharedPrefUtils;
import ge.tanadgoma.mycalendar.models.User;
import ge.tanadgoma.mycalendar.util.DataCallback;
import ge.tanadgoma.mycalendar.util.FirebaseAuthHelper;
import ge.tanadgoma.mycalendar.util.FirebaseStorageHelper;

public class WelcomeActivity extends BaseActivity {

	private FirebaseAuthHelper authHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
        // Created before binding because both login and onActivityResult use this helper.
        authHelper = new FirebaseAuthHelper(this);
		ButterKnife.bind(this);
		// Recorded on every creation of this screen, whichever button is pressed later.
		SharedPrefUtils.setLoginOffered(this, true);
	}

	@OnClick({R.id.u_done , R.id.u_cancel , R.id.textViewLogin})
	public void done(View view) {
		// All three ids are bound to this method, so the view id picks the action; any other id is
		// ignored.
		switch (view.getId()) {
		case R.id.u_done:
			doneAction();
			break;
		case R.id.u_cancel:
			cancelAction();
			break;
		case R.id.textViewLogin:
			login();
			break;
		default:
			break;
		}
	}

	/**
	 * Skips the questionnaire; finish removes the welcome screen so Back does not return to it.
	 */
	private void cancelAction() {
		Intent registerIntent = new Intent(getApplication(), MainActivity.class);
		startActivity(registerIntent);
		overridePendingTransition(R.anim.fade_in_dialog, R.anim.fade_out_dialog);
		finish();
	}

	private void doneAction() {
		Intent registerIntent = new Intent(getApplication(), WelcomeAnswerActivity.class);
		startActivity(registerIntent);
		overridePendingTransition(R.anim.fade_in_dialog, R.anim.fade_out_dialog);
		finish();
	}

	private void login() {
        authHelper.requestFirebaseAuthUi(new DataCallback<IdpResponse>() {
            @Override
            public void onDone(boolean success, IdpResponse data) {
                // A new user has nothing saved in the cloud, so it goes to the questionnaire once.
                boolean isNewUser = data.isNewUser();
                if (isNewUser) {
                    doneAction();
                    return;
                }
                // The loading dialog covers the asynchronous cloud recovery, and hideDialog is
                // called on both outcomes before navigating.
                showLoading();
                FirebaseStorageHelper.recoverUserCloud(new DataCallback<User>() {
                    @Override
                    public void onDone(boolean success, User data) {
                        // A null user means nothing could be restored, so the user is routed to
                        // the questionnaire just like a new account.
                        if (data == null) {
                            hideDialog();
                            doneAction();
                        } else {
                            // The recovered user is saved locally before the questionnaire-filled
                            // flag chooses between the main screen and the questionnaire.
                            FirebaseStorageHelper.setUserLocal(WelcomeActivity.this, data);
                            hideDialog();
                            if (SharedPrefUtils.isQuestionaryFilledOut(WelcomeActivity.this)) {
                                cancelAction();
                            } else {
                                doneAction();
                            }
                        }
                    }
                });
            }
        });
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result on lets the auth helper finish the flow started by
        // requestFirebaseAuthUi and invoke its callback.
        authHelper.onActivityResult(requestCode, resultCode, data);
    }
}
