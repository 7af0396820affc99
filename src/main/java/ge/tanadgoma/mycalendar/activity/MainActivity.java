/*
 * Hosts the bottom tab bar and the main fragments, and runs startup, login, tutorial and PIN
 * checks. onCreate reads settings and builds the tabs through initMyInfo. onResume then takes the
 * first case that fits: a one-time login offer, then a one-time tutorial, then the PIN check. Each
 * activity result, whatever its request code, reloads the stored values, resets the database,
 * rebuilds the tabs and reschedules notifications. The tab handlers share the four icon fields and
 * colour their labels the same way: the chosen tab gets #e2175e and the others #F277A1.
 */
package ge.tanadgoma.mycalendar.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.firebase.ui.auth.IdpResponse;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.db_classes.CikliNotes;
import ge.tanadgoma.mycalendar.db_classes.DBHelper;
import ge.tanadgoma.mycalendar.fragments.base.MainFragment;
import ge.tanadgoma.mycalendar.fragments.calendar.CalendarFragment;
import ge.tanadgoma.mycalendar.fragments.calendar.calendar_db_logic.CL;
import ge.tanadgoma.mycalendar.fragments.home.MainPageFragment;
import ge.tanadgoma.mycalendar.fragments.information.InfoFragment;
import ge.tanadgoma.mycalendar.fragments.manager.ManagerActivity;
import ge.tanadgoma.mycalendar.fragments.settings.SettingsFragment;
import ge.tanadgoma.mycalendar.globals.Languages;
import ge.tanadgoma.mycalendar.globals.SharedPrefUtils;
import ge.tanadgoma.mycalendar.globals.TutorialItem;
import ge.tanadgoma.mycalendar.notification_part.AlertHelper;
import ge.tanadgoma.mycalendar.util.DataCallback;
import ge.tanadgoma.mycalendar.util.FirebaseAuthHelper;
import ge.tanadgoma.mycalendar.util.FirebaseStorageHelper;

import java.util.List;

public class MainActivity extends ManagerActivity implements TutorialView.TutorialViewListener {

    /**
     * Request code for the PIN-entry screen; onActivityResult finishes the activity when this
     * request is cancelled.
     */
    public static final int SECURITY_REQ_ID = 1002;
    private ImageView homeImg, calendarImg, infoImg, settingsImg;
    private SecurityActivity.SecurityManager securityManager;

    protected FirebaseAuthHelper mFirebaseAuth;

    private FrameLayout tutorialLayout;

    /**
     * Static, so other classes read it without holding the activity; it is the int-cast value of
     * SharedPrefUtils.getBleedingDays and is refreshed in onCreate and after every activity
     * result.
     */
    public static int GAMONADENI_DGEEBI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initMyInfo and before any onResume, because isLoggedIn and
        // onActivityResult use it.
        mFirebaseAuth = new FirebaseAuthHelper(this);

        GAMONADENI_DGEEBI = (int) SharedPrefUtils.getBleedingDays(this);
        Languages.setCalendarLocale(this);

        setContentView(R.layout.activity_main);
        initMyInfo();

        tutorialLayout = (FrameLayout) findViewById(R.id.u_main_tutorial_container);
        securityManager = new SecurityActivity.SecurityManager(this);
    }

    private void showTutorial(){
        for(TutorialItem tutorialItem : TutorialItem.values()){
            // Each item first looks for its target in the whole content view and falls back to the
            // current fragment's view when it is not found there.
            boolean rootFound = tutorialItem.initRect(getRootView());
            if(!rootFound){
                tutorialItem.initRect(getCurrentFragment().getView());
            }
        }

        TutorialView tutorialView = new TutorialView(getApplicationContext(), TutorialItem.values());
        tutorialLayout.addView(tutorialView);
        tutorialView.mTutorialViewListener = this;
        SharedPrefUtils.setTutorialShown(this, true);
    }

    private void hideTutorial(){
        // Assumes showTutorial has put the tutorial view at index 0; it fades out over 666 ms and
        // only then is the container cleared.
        tutorialLayout.getChildAt(0).animate().alpha(0.0f).setDuration(666).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tutorialLayout.removeAllViews();
            }
        });
    }


    @Override
    public void requestLogin(){
        mFirebaseAuth.requestFirebaseAuthUi(new DataCallback<IdpResponse>() {
            @Override
            public void onDone(boolean success, IdpResponse value) {
                // A failed or cancelled sign-in does nothing. After a sign-in, the main page is
                // shown whatever the merge reports, because the inner success flag is ignored.
                if(success){
                    //მოხდა ავტორიზაცია
                    FirebaseStorageHelper.mergeUserLocalWithCloud(MainActivity.this, new DataCallback<Boolean>() {
                        @Override
                        public void onDone(boolean success, Boolean value) {
                            addFragment(MainPageFragment.class, null);
                            mainPageInitialise();
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean isLoggedIn(){
        // Guards calls made before onCreate has built the helper.
        if(mFirebaseAuth == null)
            return false;

        return mFirebaseAuth.isLoggedIn();
    }

    @Override
    public void logOut() {
        mFirebaseAuth.logOut();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent datacode) {
        super.onActivityResult(requestCode, resultCode, datacode);
        // Every result goes to the auth helper first, so sign-in results are handled without a
        // request-code check here.
        mFirebaseAuth.onActivityResult(requestCode, resultCode, datacode);

        // Cancelling the security screen closes the app. Any other result restarts the
        // countdown.
        if (requestCode == SECURITY_REQ_ID) {
            if (resultCode == RESULT_CANCELED)
                finish();
            else
                securityManager.setCountdown();
        }

        // These steps run for every request code, so returning from any launched screen reloads
        // stored values, resets the database, rebuilds the tab bar and reschedules notifications.
        GAMONADENI_DGEEBI = (int) SharedPrefUtils.getBleedingDays(this);
        DBHelper.resetDbToCalendar();
        initMyInfo();

        AlertHelper.rescheduleNotifications(this);
    }

    private void initMyInfo() {
        homeImg = (ImageView) findViewById(R.id.home_img_action);
        calendarImg = (ImageView) findViewById(R.id.calendar_img_action);
        infoImg = (ImageView) findViewById(R.id.info_img_action);
        settingsImg = (ImageView) findViewById(R.id.settings_img_action);

        // A seed cycle row is ensured only after the questionnaire is filled; until then the
        // settings tab gets the dimmer #733048 label and the empty icon.
        if (SharedPrefUtils.isQuestionaryFilledOut(this)) {
            checkDbIfLoaded();

            TextView addQuestionaryText = (TextView) findViewById(R.id.settings_img_text);
            addQuestionaryText.setTextColor(Color.parseColor("#F277A1"));

            ImageView addQuestionary = (ImageView) findViewById(R.id.settings_img_action);
            addQuestionary.setImageResource(R.mipmap.settings_img);
        } else {
            TextView txt = (TextView) findViewById(R.id.settings_img_text);
            txt.setTextColor(Color.parseColor("#733048"));

            ImageView img = (ImageView) findViewById(R.id.settings_img_action);
            img.setImageResource(R.mipmap.empty_settings);
        }

        // The home tab is marked selected before addOrUpdateCurrentFragment decides whether to
        // push or refresh the main page.
        mainPageInitialise();

        findViewById(R.id.main_page_fragment_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPageInitialise();
                addFragment(MainPageFragment.class, null);
            }
        });

        findViewById(R.id.calendar_fragment_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView calendar_text = (TextView) findViewById(R.id.calendar_txt);
                calendar_text.setTextColor(Color.parseColor("#e2175e"));

                TextView home_text = (TextView) findViewById(R.id.home_txt);
                home_text.setTextColor(Color.parseColor("#F277A1"));

                TextView info_text = (TextView) findViewById(R.id.info_txt);
                info_text.setTextColor(Color.parseColor("#F277A1"));

                TextView settings_txt = (TextView) findViewById(R.id.settings_img_text);
                settings_txt.setTextColor(Color.parseColor("#F277A1"));

                setDefaultImages();
                calendarImg.setImageResource(R.mipmap.calendar_img_cheked);
                addFragment(CalendarFragment.class,  null);
            }
        });

        findViewById(R.id.info_fragment_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView info_text = (TextView) findViewById(R.id.info_txt);
                info_text.setTextColor(Color.parseColor("#e2175e"));

                TextView calendar_text = (TextView) findViewById(R.id.calendar_txt);
                calendar_text.setTextColor(Color.parseColor("#F277A1"));

                TextView home_text = (TextView) findViewById(R.id.home_txt);
                home_text.setTextColor(Color.parseColor("#F277A1"));

                TextView settings_txt = (TextView) findViewById(R.id.settings_img_text);
                settings_txt.setTextColor(Color.parseColor("#F277A1"));

                setDefaultImages();
                infoImg.setImageResource(R.mipmap.info_img_cheked);
                addFragment(InfoFragment.class, null);
            }
        });

        findViewById(R.id.settings_fragment_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings tab ignores taps until the questionnaire is filled out.
                if(SharedPrefUtils.isQuestionaryFilledOut(MainActivity.this)) {
                    TextView txt = (TextView) findViewById(R.id.settings_img_text);
                    txt.setTextColor(Color.parseColor("#e2175e"));

                    TextView calendar_text = (TextView) findViewById(R.id.calendar_txt);
                    calendar_text.setTextColor(Color.parseColor("#F277A1"));

                    TextView info_text = (TextView) findViewById(R.id.info_txt);
                    info_text.setTextColor(Color.parseColor("#F277A1"));

                    TextView home_text = (TextView) findViewById(R.id.home_txt);
                    home_text.setTextColor(Color.parseColor("#F277A1"));

                    setDefaultImages();
                    settingsImg.setImageResource(R.mipmap.settings_img_cheked);
                    addFragment(SettingsFragment.class,  null);
                }
            }
        });


        // Because initMyInfo runs again after each activity result, this step either refreshes the
        // visible main page or replaces another fragment with it.
        addOrUpdateCurrentFragment();
    }

    /**
     * Resets all four icons to their unselected images; callers then set the chosen tab's checked
     * icon. The settings icon follows the questionnaire state.
     */
    private void setDefaultImages() {
        infoImg.setImageResource(R.mipmap.info_img);
        calendarImg.setImageResource(R.mipmap.calendar_img);
        homeImg.setImageResource(R.mipmap.home_img);
        if (SharedPrefUtils.isQuestionaryFilledOut(this))
            settingsImg.setImageResource(R.mipmap.settings_img);
        else
            settingsImg.setImageResource(R.mipmap.empty_settings);
    }

    private void addOrUpdateCurrentFragment() {
        MainFragment currFragment = getCurrentFragment();
        // A live MainPageFragment is updated in place; a missing, detached or other fragment is
        // replaced by a new main page.
        if (currFragment == null || currFragment.isDetached())
            pushMainPage();
        else {
            if (currFragment instanceof MainPageFragment)
                ((MainPageFragment) currFragment).updateInfo();
            else
                pushMainPage();
        }
    }

    private void pushMainPage() {
        addFragment(MainPageFragment.class, null);
    }

    public void mainPageInitialise() {
        TextView home_text = (TextView) findViewById(R.id.home_txt);
        home_text.setTextColor(Color.parseColor("#e2175e"));

        TextView calendar_text = (TextView) findViewById(R.id.calendar_txt);
        calendar_text.setTextColor(Color.parseColor("#F277A1"));

        TextView info_text = (TextView) findViewById(R.id.info_txt);
        info_text.setTextColor(Color.parseColor("#F277A1"));

        TextView settings_txt = (TextView) findViewById(R.id.settings_img_text);
        settings_txt.setTextColor(Color.parseColor("#F277A1"));

        setDefaultImages();
        homeImg.setImageResource(R.mipmap.home_img_cheked);
    }

    private void checkDbIfLoaded() {

        List<CikliNotes> cikliNotesArr = DBHelper.getAllCikliNotes();
        // Runs only when the table is empty. It saves one row from the stored last start and cycle
        // length: a cycle length of 28 passes 26 and 30.
        if (cikliNotesArr.size() < 1) {
            long logiliMili = SharedPrefUtils.getLastMenstruationStart(this);
            int cycleLen = (int) SharedPrefUtils.getCycleLength(this);
            long myMili = CL.getCorrectMilliFromMilli(logiliMili);
            new CikliNotes(myMili, cycleLen - 2, cycleLen + 2).save();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Puts one entry into outState before the superclass saves, so the saved bundle always
        // holds at least one key.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is stored before the dialog opens, so the offer appears once whatever the user
        // picks; this resume then skips the tutorial and the PIN check.
        if(!isLoggedIn() && !SharedPrefUtils.getLoginOffered(this)){
            SharedPrefUtils.setLoginOffered(this, true);

            showBinaryDialog(R.string.auth_choose_form, R.string.common_login, R.string.common_other_time, new DataCallback<Boolean>() {
                @Override
                public void onDone(boolean success, Boolean value) {
                    if(success){
                        requestLogin();
                    }
                }
            });

            return;
        }

        // The tutorial is shown once, only to a user who is signed out and has filled in the
        // questionnaire. Posting it puts it off to a later turn of the UI thread, after the views
        // whose bounds it reads have had a chance to lay out.
        if(!isLoggedIn() && !SharedPrefUtils.getTutorialShown(this) && SharedPrefUtils.isQuestionaryFilledOut(this)){
            tutorialLayout.post(new Runnable() {
                @Override
                public void run() {
                    SharedPrefUtils.setTutorialShown(MainActivity.this);
                    showTutorial();

                }
            });

            return;
        }

        // The PIN is checked only when neither the login offer nor the tutorial took this resume.
        if (securityManager.shouldUskCode())
            SecurityActivity.launch(this, SecurityActivity.ENTER_PIN, SECURITY_REQ_ID);
        else
            securityManager.setCountdown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen restarts the countdown, like Back and any non-cancelled PIN result
        // do.
        securityManager.setCountdown();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        securityManager.setCountdown();
    }

    public static final int WELCOME_ACT_REQUEST_CODE = 2;

    @Override
    public void done(){
        hideTutorial();
        // After the tutorial closes, the user is asked about setting a PIN. SECURITY_REQ_ID-1
        // (1001) is used so that cancelling PIN setup does not match the cancel-finishes-the-app
        // branch in onActivityResult.
        SecurityActivity.showDialog(this, new DataCallback<Boolean>() {
            @Override
            public void onDone(boolean success, Boolean value) {
                if(success)
                    SecurityActivity.launch(MainActivity.this, SecurityActivity.SET_PIN, SECURITY_REQ_ID-1);
            }
        });
    }
}
