/*
 * Shows the calendar home screen in one of three states and lets the user record a new cycle
 * start. After the layout is inflated, onViewCreated looks up the views, wires the start button,
 * then calls updateInfo. updateInfo reads the pregnancy and questionary flags from SharedPrefUtils
 * and shows the pregnancy text, the cycle summary, or a prompt with underlined links to the
 * questionary. A new start date picked in the date dialog goes to DbToCalendar.setNewCikliStart. A
 * negative result opens the warning in InfoViewHelper; otherwise the screen is refreshed and
 * notifications are rescheduled.
 */
package ge.tanadgoma.mycalendar.fragments.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.activity.MainActivity;
import ge.tanadgoma.mycalendar.activity.welcome_answear_activity.WelcomeAnswerActivity;
import ge.tanadgoma.mycalendar.activity.welcome_answear_activity.process_view_helpers.InfoViewHelper;
import ge.tanadgoma.mycalendar.custom.CustomTextView;
import ge.tanadgoma.mycalendar.db_classes.DBHelper;
import ge.tanadgoma.mycalendar.fragments.base.MainFragment;
import ge.tanadgoma.mycalendar.fragments.calendar.calendar_db_logic.CL;
import ge.tanadgoma.mycalendar.fragments.calendar.calendar_db_logic.DbToCalendar;
import ge.tanadgoma.mycalendar.globals.CustomTypefaceSpan;
import ge.tanadgoma.mycalendar.globals.SharedPrefUtils;
import ge.tanadgoma.mycalendar.notification_part.AlertHelper;

import java.util.Calendar;

public class MainPageFragment extends MainFragment {
    /**
     * Overdue days past this trigger the warning: with cycle length 28 and 44 days since the
     * start, prediction is -16 < -15 and it fires; at 43 days (-15) it does not.
     */
    private static final int MAX_DIF_FOR_NEW_CIKLI_START_FOR_WARNING = 15;
    /**
     * Label whose wording switches between the days-until-start and the overdue text in
     * initDaysAfterCycleStart.
     */
    private TextView ciklisDawyebamdeText;
    /**
     * Container handed to InfoViewHelper when getMyInfoHelper first builds it.
     */
    View infoView;
    /**
     * Set in onCreateView; updateInfo returns at once while it is still null.
     */
    private View mView;
    private View startNewCikli;

    /**
     * Built lazily by getMyInfoHelper on the first warning.
     */
    private InfoViewHelper myInfoHelper;


    /**
     * The three parts are joined into one message by getSpannableText, and only the middle part
     * gets the underline and bold font.
     */
    private String questionPlain = "თქვენ არ შეავსეთ ";
    private String questionUnderline = "კითხვარი,\n";
    private String questionPlain1 = "ამიტომ ძირითადი ინფორმაცია ხელმიუწვდომელია.";
    private AlertDialog alertDialog = null;

    /**
     * Same three-part layout for the second prompt, built by getSpannableText2.
     */
    private String questionPlain2 = "გთხოვთ შეავსოთ ";
    private String questionUnderline2 = "კითხვარი,\n";
    private String questionPlain3 = "ეს საშუალებას მოგცემთ, შექმნათ საკუთარი მენსტრუალური ციკლის კალენდარი და იზრუნოთ თქვენს ჯანმრთელობაზე.";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        mView = inflater.inflate(R.layout.fragment_main_page, container, false);

        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up from mView, the view just returned by onCreateView, so these finds need
        // onCreateView to have run.
        startNewCikli = mView.findViewById(R.id.main_page_fragment_startnewcikli);
        ciklisDawyebamdeText = (TextView) mView.findViewById(R.id.ciklis_dawyeba);
        infoView = mView.findViewById(R.id.main_fr_info_view);

        // The click listener is wired before the first updateInfo fills the screen.
        initStartNewCikliClick();
        updateInfo();
    }

    private void initStartNewCikliClick() {
        startNewCikli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarTimeAction();
            }
        });

    }

    /**
     * Opens a date picker; on confirm the picked day is stored as a new cycle start.
     */
    private void calendarTimeAction() {
        // Setup a new DatePicker Dialog
        final DatePickerDialog.Builder builder = new DatePickerDialog.Builder(R.style.Material_App_Dialog_DatePicker_Light);
        // the new cycle start may be picked up to three weeks back
        long threeWeeks = 21 * CL.SINGLE_DAY_IN_MILLI;

        // Dates run from 21 days ago up to now, so future days cannot be picked.
        builder.dateRange(System.currentTimeMillis() - threeWeeks, System.currentTimeMillis());
        builder.positiveAction("არჩევა").negativeAction("გაუქმება");

        final Dialog dialog = builder.build(getActivity());
        // Cancelable: back or an outside tap closes the dialog without storing anything.
        dialog.cancelable(true);


        dialog.positiveActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getInstance uses the default time zone, so the stored time is local midnight of
                // the picked day.
                Calendar c = Calendar.getInstance();
                // Hour, minute, second and millisecond are zeroed so only the picked date counts.
                c.set(builder.getYear(), builder.getMonth(), builder.getDay(), 0, 0, 0);
                c.set(Calendar.MILLISECOND, 0);
                dialog.dismiss();
                // The dialog is closed before the write; the returned int is used only for its
                // sign.
                int time = getDbToCalendar().setNewCikliStart(c.getTimeInMillis(), getActivity());

                // A negative result means the start was rejected, so the warning is shown and
                // neither the screen nor the notifications change.
                if(time<0) {
                    showIllegalCikliWarning();
                } else {
                    updateInfo();

                    //reschedule notifications
                    AlertHelper.rescheduleNotifications(getActivity());

                }
            }
        });

        // Cancel only closes the dialog; nothing is written.
        dialog.negativeActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Reached from a rejected cycle start and from an overdue gap beyond
     * MAX_DIF_FOR_NEW_CIKLI_START_FOR_WARNING.
     */
    private void showIllegalCikliWarning() {
        getMyInfoHelper().showContent("გაფრთხილება", "თქვენი მენსტრუალური ციკლი დარღვეულია, გთხოვთ მიმართოთ ექიმს(გინეკოლოგს) და შეავსოთ კითხვარი თავიდან");
    }

    /**
     * Chooses the screen state each time it runs. Pregnancy is checked first and wins over the
     * questionary state, and the method ends early in that case.
     */
    public void updateInfo() {
        if (mView == null) return;
        Context context = getActivity();
        if (SharedPrefUtils.getPregnancy(context)) {
            mView.findViewById(R.id.main_page_layout).setVisibility(View.GONE);
            mView.findViewById(R.id.main_page_emptylayout).setVisibility(View.GONE);
            mView.findViewById(R.id.main_page_orsulobos_rejimi_text).setVisibility(View.VISIBLE);
            return;
        }
        // Hidden again here because the same views are reused across refreshes.
        mView.findViewById(R.id.main_page_orsulobos_rejimi_text).setVisibility(View.GONE);


        // With the questionary filled, the summary layout is shown and filled with data; otherwise
        // the empty-state prompt is shown.
        if (SharedPrefUtils.isQuestionaryFilledOut(context)) {
            mView.findViewById(R.id.main_page_layout).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.main_page_emptylayout).setVisibility(View.GONE);
            loadMainPageInfo();

        } else {
            // The date header is set in both the filled and unfilled states.
            initHeaderText();
            mView.findViewById(R.id.main_page_layout).setVisibility(View.GONE);
            mView.findViewById(R.id.main_page_emptylayout).setVisibility(View.VISIBLE);

            ((TextView) mView.findViewById(R.id.underLineText)).setText(getSpannableText(getActivity()));
            ((TextView) mView.findViewById(R.id.underLineText2)).setText(getSpannableText2(getActivity()));

            // Either link opens the questionary screen.
            mView.findViewById(R.id.underLineText).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // opens the questionary
                    Intent intent = new Intent(getActivity(), WelcomeAnswerActivity.class);
                    // Both links share one request code, so a result cannot tell which was tapped.
                    startActivityForResult(intent, MainActivity.WELCOME_ACT_REQUEST_CODE);
                }
            });
            mView.findViewById(R.id.underLineText2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WelcomeAnswerActivity.class);
                    startActivityForResult(intent, MainActivity.WELCOME_ACT_REQUEST_CODE);
                }
            });

            // The login link shows only when mainCallbacks reports no logged-in user, and tapping
            // it asks mainCallbacks for a login.
            if (!mainCallbacks.isLoggedIn()) {
                TextView t = (TextView) mView.findViewById(R.id.offer_login);
                t.setVisibility(View.VISIBLE);
                t.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainCallbacks.requestLogin();
                    }
                });
            } else {
                // Hidden explicitly so a link shown by an earlier refresh does not stay after
                // login.
                TextView t = (TextView) mView.findViewById(R.id.offer_login);
                t.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Fills the three parts of the summary: the header, the fertile-day range, and the countdown.
     */
    private void loadMainPageInfo() {

        initHeaderText();
        initFertileDays();
        initDaysAfterCycleStart();

    }

    /**
     * prediction = cycle length − days since the last start. With length 28: 10 days gives 18 with
     * the until-start label; 31 days gives −3 with the overdue label, shown as 3.
     */
    private void initDaysAfterCycleStart() {
        CustomTextView txt = (CustomTextView) mView.findViewById(R.id.ciklis_dawyebidan_n_dge);

        int diff = getDbToCalendar().getLastCikliTimeDifInDays();
        int prediction = (int)SharedPrefUtils.getCycleLength(getActivity()) - diff;
        if(prediction<0) {
            ciklisDawyebamdeText.setText("ციკლის დაწყებას\nგადაცდა");
        } else {
            ciklisDawyebamdeText.setText("ციკლის\nდაწყებამდე");
        }
        // Only the magnitude is shown; the label chosen above carries the sign.
        txt.setText(Math.abs(prediction) + "");
        if (prediction < -MAX_DIF_FOR_NEW_CIKLI_START_FOR_WARNING) {
            showIllegalCikliWarning();
        }
    }

    /**
     * Builds a two-line label: a fixed heading, then the fertile-day range text from DbToCalendar
     * in the bold font.
     */
    private void initFertileDays() {

        String text = getDbToCalendar().getFertilDayRangeText();
        String titleText = "ნაყოფიერი დღეები\n" + text;


        SpannableString termsAndConditions = new SpannableString(titleText);
        // The bold typeface is loaded from assets again on every call.
        Typeface t = Typeface.createFromAsset(getActivity().getAssets(), "georgianbold.ttf");
        // The bold span covers only the range text after the heading and its newline.
        termsAndConditions.setSpan(new CustomTypefaceSpan("myFont", t), titleText.length() - text.length(), titleText.length(), 0);

        TextView tv = ((TextView) mView.findViewById(R.id.pertiluri_dge_txt));
        tv.setText(termsAndConditions);

    }

    /**
     * Sets the date header text supplied by CL.
     */
    private void initHeaderText() {
        String text =  CL.getCurrentInfoForMainPage();
        ((TextView) mView.findViewById(R.id.main_page_fragment_date_text)).setText(text);
    }

    @Override
    public boolean onBack() {
        //do nothing
        return false;
    }

    /**
     * Fetched from DBHelper on every call rather than kept in a field.
     */
    DbToCalendar getDbToCalendar() {
        return DBHelper.getDbToCalendar();
    }

    //-------------------------  spannable stuf down
    //------------- code for making spannable text
    public Spannable getSpannableText(Context context){
        // Span runs from questionPlain.length() to that plus questionUnderline.length(): 17 to 27
        // for these strings, counting the comma and newline.
        String text = questionPlain + questionUnderline + questionPlain1  ;
        SpannableStringBuilder textWithUnderline = new SpannableStringBuilder(text);
        // The check keeps setSpan from getting an empty range when the underlined part is empty.
        if(questionUnderline!=null && questionUnderline.length()>0)
        {
            textWithUnderline.setSpan(new UnderlineSpan(), questionPlain.length(), questionPlain.length() + questionUnderline.length(), 0);
            Typeface t = Typeface.createFromAsset(context.getAssets(), "georgianbold.ttf");
            textWithUnderline.setSpan(new CustomTypefaceSpan("myfont", t), questionPlain.length(), questionPlain.length() + questionUnderline.length(), 0);

        }
        return textWithUnderline;
    }

    /**
     * Same build for the second prompt: with these strings the span runs from 15 to 25.
     */
    public Spannable getSpannableText2(Context context){
        String text = questionPlain2 + questionUnderline2 + questionPlain3;
        SpannableStringBuilder textWithUnderline = new SpannableStringBuilder(text);
        if(questionUnderline!=null && questionUnderline.length()>0)
        {
            textWithUnderline.setSpan(new UnderlineSpan(), questionPlain2.length(), questionPlain2.length() + questionUnderline2.length(), 0);
            final Typeface t = Typeface.createFromAsset(context.getAssets(), "georgianbold.ttf");
            textWithUnderline.setSpan(new CustomTypefaceSpan("myfont", t), questionPlain2.length(), questionPlain2.length() + questionUnderline2.length(), 0);
        }

        return textWithUnderline;
    }

    //---------------------------spannable stuf up


    private InfoViewHelper getMyInfoHelper() {
        // Built once with infoView, which onViewCreated sets, so the first call must come after
        // the view exists.
        if (myInfoHelper == null) {
            myInfoHelper = new InfoViewHelper(infoView) {
                @Override
                public void onSubmit() {
                    super.onSubmit();
                }
            };
        }
        return myInfoHelper;
    }


}
