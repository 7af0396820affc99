/*
 * Runs the app's PIN lock as a single activity that swaps four scenes inside sceneRoot: entering
 * the PIN, answering the recovery question, setting a PIN and choosing a question. The caller
 * picks the starting scene through launch, which passes it as an intent extra that onCreate reads.
 * The OK button and the back arrow both go through onClick, which acts on the current state field.
 * Scene changes go through animateTransition, which fades root out, calls makeTransition to
 * rebuild the scene and fades it back in, and each show method sets state itself. The nested
 * SecurityManager decides when the lock should be shown again.
 */
package ge.tanadgoma.mycalendar.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.activity.welcome_answear_activity.process_view_helpers.AnswerViewHelper;
import ge.tanadgoma.mycalendar.globals.SecurityQuestion;
import ge.tanadgoma.mycalendar.globals.SharedPrefUtils;
import ge.tanadgoma.mycalendar.util.DataCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import me.philio.pinentry.PinEntryView;

public class SecurityActivity extends Activity implements View.OnClickListener
{
    /**
     * Intent extra key that carries the starting scene from launch to onCreate.
     */
    private static final String STATE_KEY = "state_KEY_";
    /**
     * The four scene values; they are stored in state and checked by onClick, makeTransition and
     * onBackPressed.
     */
    public static final int ENTER_PIN = 1;
    public static final int ENTER_ANSWER = 2;
    public static final int SET_PIN = 3;
    public static final int SET_QUESTION = 4;
    /**
     * Length of each fade in milliseconds; animateTransition also uses it to time the fade-in.
     */
    private static final int ANIM_TIME = 500;

    private View back;
    /**
     * The scene currently shown. It is written by onCreate and by the show methods, so during a
     * transition it changes when the new scene is built, not when the fade starts.
     */
    private int state;
    private ImageButton okButton;
    /**
     * Layout that fades out and in during animateTransition.
     */
    private LinearLayout root;
    /**
     * Holds the current scene's inflated view. Each show method clears it first, so findViewById
     * from the activity only finds fields of the current scene.
     */
    private FrameLayout sceneRoot;

    @IntDef({ENTER_PIN, ENTER_ANSWER, SET_PIN, SET_QUESTION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface STATE
    {
    }


    /**
     * Asks for a yes/no confirmation. Yes reports true and no reports false through
     * callback.onDone, with null data, after dismissing the dialog. No cancel listener is set, so
     * closing the dialog another way calls neither.
     */
    public static void showDialog(final Activity context, final DataCallback<Boolean> callback)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        builder.setTitle("შეტყობინება");
        builder.setMessage(context.getString(R.string.fragment_settings_security_are_sure));
        builder.setPositiveButton("დიახ", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
                callback.onDone(true, null);
            }
        });
        builder.setNegativeButton("არა", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
                callback.onDone(false, null);
            }
        });

        builder.create().show();
    }


    /**
     * Starts this activity for a result with the given first scene. The caller's onActivityResult
     * gets requestCode with RESULT_OK on success or RESULT_CANCELED when the user backs out.
     */
    public static void launch(Activity activity, @STATE int newState, int requestCode)
    {
        Intent intent = new Intent(activity, SecurityActivity.class);
        intent.putExtra(STATE_KEY, newState);
        activity.startActivityForResult(intent, requestCode);
    }


    public void onClick(View v)
    {
        // The back arrow acts like the system back key, so from the answer scene it returns to the
        // PIN scene instead of closing.
        if (v.getId() == R.id.u_back)
        {
            onBackPressed();
            return;
        }

        // The OK button's action depends on the scene; a value outside the four constants does
        // nothing here.
        switch (state)
        {
            case ENTER_PIN:
            {
                unlock();
                break;
            }
            case ENTER_ANSWER:
            {
                validateAnswer();
                break;
            }
            case SET_PIN:
            {
                setNewPassword();
                break;
            }
            case SET_QUESTION:
            {
                setQuestion();
                break;
            }
        }

        sceneRoot.animate().setDuration(ANIM_TIME).alpha(1).start();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_security);
        sceneRoot = findViewById(R.id.activity_security_scene_root);
        root = findViewById(R.id.security_root);
        okButton = findViewById(R.id.activity_security_ok_button);
        okButton.setOnClickListener(this);

        // Falls back to ENTER_PIN when the extra is missing.
        state = getIntent().getIntExtra(STATE_KEY, ENTER_PIN);

        back = findViewById(R.id.u_back);
        back.setOnClickListener(this);
        // The first scene is built directly, without the fade used for later changes.
        makeTransition(state);
    }


    /**
     * Maps a state to its show method. Each show method clears sceneRoot, inflates that scene's
     * layout and sets state.
     */
    private void makeTransition(int newState)
    {
        switch (newState)
        {
            case ENTER_PIN:
            {
                showEnterPinScene();
                break;
            }
            case ENTER_ANSWER:
            {
                showEnterAnswerScene();
                break;
            }
            case SET_PIN:
            {
                showSetPinScene();
                break;
            }
            case SET_QUESTION:
            {
                showSetQuestionScene();
                break;
            }
        }
    }


    /**
     * Fades root to transparent over 500 ms and rebuilds the scene when that fade ends. It then
     * fades root back in from about 510 ms, after the swap. The parameter shadows the field; only
     * the show method updates the field.
     */
    private void animateTransition(@STATE final int state)
    {
        final AnimatorListenerAdapter listener = new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                makeTransition(state);
            }
        };

        root.animate().setDuration(ANIM_TIME).alpha(0).setListener(listener).start();

        root.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The view keeps one animator, so the fade-out's listener is cleared here; it would
                // otherwise swap the scene again when the fade-in ends.
                root.animate().setDuration(ANIM_TIME).setStartDelay(10).alpha(1).setListener(null).start();
            }
        }, ANIM_TIME + 10);
    }


    private void showEnterPinScene()
    {
        // The PIN entry scene hides the back arrow, so only the system back key, which cancels,
        // leaves it.
        back.setVisibility(View.GONE);
        sceneRoot.removeAllViews();
        state = ENTER_PIN;
        // Inflated with sceneRoot for layout parameters but not attached, so addView below adds it
        // exactly once.
        View view = getLayoutInflater().inflate(R.layout.activity_security_scene_enter_pin, sceneRoot, false);
        view.findViewById(R.id.activity_security_scene_pin_forgot).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                animateTransition(ENTER_ANSWER);
            }
        });
        sceneRoot.addView(view);

        final PinEntryView pinEntryView = view.findViewById(R.id.activity_security_scene_enter_pin_field);
        // Watches the PIN view's child at index 3 and submits as soon as the whole entry has 4
        // characters, without the OK button. The OK button calls the same unlock.
        TextView textView = (TextView) pinEntryView.getChildAt(3);
        textView.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }


            @Override
            public void afterTextChanged(Editable s)
            {
                if (pinEntryView.getText().length() == 4)
                {
                    unlock();
                }
            }
        });

        // Focuses the PIN field so typing can start at once.
        pinEntryView.requestFocus();

        sceneRoot.invalidate();
    }


    /**
     * Reads the PIN field of the current scene, so it only works while the PIN scene is shown. A
     * match returns RESULT_OK and closes the activity; a mismatch shows a toast and leaves the
     * entry in place.
     */
    private void unlock()
    {
        PinEntryView field = findViewById(R.id.activity_security_scene_enter_pin_field);
        String pass = field.getText().toString();
        if (SharedPrefUtils.checkPin(this, pass))
        {
            setResult(RESULT_OK);
            finish();
        }
        else
        {
            Toast.makeText(this, getString(R.string.activity_security_wrong), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows the text of the stored recovery question. The back arrow is visible here so the user
     * can return to the PIN scene.
     */
    private void showEnterAnswerScene()
    {
        back.setVisibility(View.VISIBLE);
        sceneRoot.removeAllViews();
        state = ENTER_ANSWER;
        View view = getLayoutInflater().inflate(R.layout.activity_security_scene_enter_question, sceneRoot, false);

        TextView questView = view.findViewById(R.id.activity_security_scene_enter_question_question);
        questView.setText(SharedPrefUtils.getSecurityQuestion(this).resId);

        sceneRoot.addView(view);
    }


    /**
     * A correct answer disables security first and then moves to the set-PIN scene. Because
     * security is already off when showSetPinScene runs, it hides the old-PIN field, so the user
     * can choose a new PIN without the forgotten one. A wrong answer puts an error on the field.
     */
    private void validateAnswer()
    {
        EditText questView = findViewById(R.id.activity_security_scene_enter_question_answer);
        String ans = questView.getText().toString();
        if (SharedPrefUtils.checkAnswer(this, ans))
        {
            SharedPrefUtils.disableSecurity(this);
            animateTransition(SET_PIN);
        }
        else
        {
            questView.setError(getString(R.string.activity_security_wrong));
        }
    }


    private void showSetPinScene()
    {
        back.setVisibility(View.VISIBLE);
        sceneRoot.removeAllViews();
        state = SET_PIN;

        View view = getLayoutInflater().inflate(R.layout.activity_security_scene_set_pin, sceneRoot, false);

        // The old-PIN label and field are shown only while security is enabled, that is, when an
        // existing PIN is being changed.
        view.findViewById(R.id.activity_security_scene_change_old_label).setVisibility(SharedPrefUtils.isSecurityEnabled(this) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.activity_security_scene_change_old).setVisibility(!SharedPrefUtils.isSecurityEnabled(this) ? View.GONE : View.VISIBLE);

        sceneRoot.addView(view);

        // Keeps the keyboard hidden on entry and resizes the window when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    /**
     * Checks the old PIN only when its field is visible, then requires a new PIN that is non-empty
     * and equal to the repeat. On success it stores the PIN. If no question is set yet it moves on
     * to choosing one; otherwise it finishes with RESULT_OK.
     */
    private void setNewPassword()
    {
        PinEntryView oldInput = findViewById(R.id.activity_security_scene_change_old);
        PinEntryView newInput = findViewById(R.id.activity_security_scene_change_new);
        PinEntryView repeatInput = findViewById(R.id.activity_security_scene_change_repeat);

        if (oldInput.getVisibility() == View.VISIBLE && !SharedPrefUtils.checkPin(this, oldInput.getText().toString()))
        {
            Toast.makeText(this, getString(R.string.activity_security_wrong), Toast.LENGTH_SHORT).show();
            return;
        }

        // Example: a new PIN of 1234 with a repeat of 1243, or an empty new PIN, stops here with
        // the mismatch message and stores nothing.
        if (newInput.getText().toString().isEmpty() || !newInput.getText().toString().equals(repeatInput.getText().toString()))
        {
            Toast.makeText(this, getString(R.string.activity_security_mismatch), Toast.LENGTH_SHORT).show();
            Toast.makeText(this, getString(R.string.activity_security_mismatch), Toast.LENGTH_SHORT).show();
        }
        else
        {
            SharedPrefUtils.setPin(this, newInput.getText().toString());

            if (!SharedPrefUtils.isQuestionSet(this))
            {
                animateTransition(SET_QUESTION);
            }
            else
            {
                setResult(RESULT_OK);
                finish();
            }
        }
    }


    /**
     * Fills the spinner with the question texts in SecurityQuestion.values() order. setQuestion
     * relies on that order to map the selected position back to a question.
     */
    private void showSetQuestionScene()
    {
        back.setVisibility(View.VISIBLE);
        sceneRoot.removeAllViews();
        state = SET_QUESTION;

        View view = getLayoutInflater().inflate(R.layout.activity_security_scene_set_question, sceneRoot, false);
        Spinner spinner = view.findViewById(R.id.activity_security_scene_enter_questions);
        ArrayList<String> list = new ArrayList<>();
        for (SecurityQuestion q : SecurityQuestion.values())
        {
            list.add(getString(q.resId));
        }

        spinner.setAdapter(new AnswerViewHelper.MySpinnerAdapter(getApplicationContext(), R.layout.spinner_adapter_item, list));

        sceneRoot.addView(view);
    }


    private void setQuestion()
    {
        Spinner spinner = findViewById(R.id.activity_security_scene_enter_questions);
        // The spinner holds exactly values().length entries in enum order, so position 0 is the
        // first constant and the index stays in range.
        SecurityQuestion q = SecurityQuestion.values()[spinner.getSelectedItemPosition()];
        EditText ansInput = findViewById(R.id.activity_security_scene_enter_question_answer);
        // An empty answer is refused with an error on the field, and nothing is saved.
        if (ansInput.getText().toString().isEmpty())
        {
            ansInput.setError(getString(R.string.activity_security_enter_answer));
            return;
        }

        String ans = ansInput.getText().toString();

        // Saves question and answer together, then closes with RESULT_OK, which ends the setup
        // that setNewPassword started.
        SharedPrefUtils.setSecurityQuestion(this, q, ans);

        setResult(RESULT_OK);
        finish();
    }


    @Override
    public void onBackPressed()
    {
        // From the answer scene, back fades to the PIN scene instead of leaving the activity.
        if (state == ENTER_ANSWER)
        {
            animateTransition(ENTER_PIN);

            return;
        }

        // Every other scene leaves with RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }


    /**
     * Decides whether the lock should be shown, using the timestamp kept through SharedPrefUtils.
     * Call shouldUskCode before setCountdown, because setCountdown only writes a new timestamp
     * when the last check returned true.
     */
    public static class SecurityManager
    {

        /**
         * 15 minutes in milliseconds: 1000 * 60 * 15 = 900,000.
         */
        public static final long TIMEOUT = 1000 * 60 * 15;
        /**
         * Result of the last shouldUskCode call; false until that method is first called.
         */
        private boolean authroized;
        private Activity activity;


        public SecurityManager(Activity activity)
        {
            this.activity = activity;
        }


        /**
         * Returns true when security is enabled and more than 15 minutes have passed since the
         * stored timestamp. For example, a timestamp 16 minutes old gives true and one 10 minutes
         * old gives false. The result is also kept for setCountdown.
         */
        public boolean shouldUskCode()
        {
            long timestamp = SharedPrefUtils.getSecurityTimestamp(activity);
            authroized = SharedPrefUtils.isSecurityEnabled(activity) && System.currentTimeMillis() - timestamp > TIMEOUT;

            return authroized;
        }


        /**
         * Restarts the timeout from now, but only when the last check asked for the code.
         */
        public void setCountdown()
        {
            if (authroized)
            {
                SharedPrefUtils.setSecurityTimestamp(activity, System.currentTimeMillis());
            }
        }
    }
}
