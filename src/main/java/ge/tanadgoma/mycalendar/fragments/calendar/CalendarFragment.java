/*
 * Shows a calendar and a summary of the chosen day's symptom icons and note, and lets the user
 * edit both in overlay panels. onCreateView inflates and binds the layout and builds the
 * CalendarController. It then shows either the ORSULOBA_TEXT message, when
 * SharedPrefUtils.getPregnancy is true, or the questionnaire prompts. The controller's callbacks
 * drive everything after that. A month change moves CalendarNoteParse and DbToCalendar to that
 * month and redraws the calendar. A day tap loads curNotes and fills the summary. Closing the
 * symptom panel or saving the note panel writes curNotes locally and to the cloud, then refreshes
 * the summary.
 */
package ge.tanadgoma.mycalendar.fragments.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.activity.MainActivity;
import ge.tanadgoma.mycalendar.activity.welcome_answear_activity.WelcomeAnswerActivity;
import ge.tanadgoma.mycalendar.custom.CustomTextView;
import ge.tanadgoma.mycalendar.db_classes.CalendarNotes;
import ge.tanadgoma.mycalendar.db_classes.DBHelper;
import ge.tanadgoma.mycalendar.fragments.base.MainFragment;
import ge.tanadgoma.mycalendar.fragments.calendar.calendar_db_logic.CL;
import ge.tanadgoma.mycalendar.fragments.calendar.calendar_db_logic.CalendarNoteParse;
import ge.tanadgoma.mycalendar.fragments.calendar.calendar_db_logic.DbToCalendar;
import ge.tanadgoma.mycalendar.fragments.calendar.helper.DocNoteViewHelper;
import ge.tanadgoma.mycalendar.fragments.calendar.helper.SymptomViewHelper;
import ge.tanadgoma.mycalendar.fragments.calendar.models.CalendarController;
import ge.tanadgoma.mycalendar.globals.CustomTypefaceSpan;
import ge.tanadgoma.mycalendar.globals.SharedPrefUtils;
import ge.tanadgoma.mycalendar.util.FirebaseStorageHelper;

import java.util.Calendar;

public class CalendarFragment extends MainFragment {
    public static final String TAG = "CalendarFragment";
    /**
     * Created lazily by getCalendarController and cleared in onCreateView, so it always wraps the
     * current calendarView.
     */
    CalendarController calendarController;
    @Bind(R.id.main_act_calendar_view_layout)
    View calendarView;

    @Bind(R.id.fragment_calendar_gamonadenis_simptomebi_image_list)
    LinearLayout simptomebiImageLayout;

    /**
     * Entry for the last tapped day. It is only assigned in calendarDayChosen, so it stays null
     * until the controller reports a day. The click, save and icon methods all read it.
     */
    CalendarNotes curNotes;

    @Bind(R.id.fragment_calendar_chanawerebi_textview)
    CustomTextView chanwerebiText;

    private DocNoteViewHelper docNoteViewHelper;
    private SymptomViewHelper symptomViewHelper;
    private View mView;

    /**
     * Pieces of the two prompt texts. The getSpannableText methods join them and use the plain
     * pieces' lengths as span offsets, so editing a piece moves the underline along with it.
     */
    private String questionPlain = "თქვენ არ შეავსეთ ";
    private String questionUnderline = "კითხვარი,\n";
    private String questionPlain1 = "ამიტომ ძირითადი ინფორმაცია ხელმიუწვდომელია.";
    private String questionPlain2 = "გთხოვთ შეავსოთ ";
    private String questionUnderline2 = "კითხვარი,\n";
    private String questionPlain3 = "ეს საშუალებას მოგცემთ, შექმნათ საკუთარი მენსტრუალური ციკლის კალენდარი და ზრუნოთ თქვენს ჯანმრთელობაზე.";
    private static final String ORSULOBA_TEXT = "გთხოვთ გამორთოთ ორსულობის რეჟიმი ფუნქციებიდან, \n" +
            "ორსულობის რეჟიმში აპლიკაციის ლოგიკა არ მუშაობს";
    /**
     * Re-read in each onCreateView. When it is true, changeDate gives the controller no data.
     */
    private boolean isOrsuloba = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_calendar, container, false);
        ButterKnife.bind(this, mView);

        isOrsuloba = SharedPrefUtils.getPregnancy(getActivity());

        // The controller is built in every mode so the calendar view gets its listeners and
        // initial content; one left from an earlier view, and the helpers, would hold old views.
        calendarController = null;
        docNoteViewHelper = null;
        symptomViewHelper = null;
        getCalendarController();
        // In this mode the method returns before any click listener is set. Neither text opens the
        // questionnaire, and the panels' back and save buttons are left unwired.
        if (isOrsuloba) {
            mView.findViewById(R.id.calendar_EmptyView).setVisibility(View.VISIBLE);
            ((TextView) mView.findViewById(R.id.underLineText)).setText(ORSULOBA_TEXT);
            mView.findViewById(R.id.fragment_cal_no_info_text_static).setVisibility(View.GONE);
            return mView;
        }

        // The empty view covers the calendar until the questionnaire is filled out, but the prompt
        // texts are set either way.
        if (SharedPrefUtils.isQuestionaryFilledOut(getActivity())) {
            mView.findViewById(R.id.calendar_EmptyView).setVisibility(View.GONE);
        } else {
            mView.findViewById(R.id.calendar_EmptyView).setVisibility(View.VISIBLE);
        }
        ((TextView) mView.findViewById(R.id.underLineText)).setText(getSpannableText(getActivity()));
        ((TextView) mView.findViewById(R.id.fragment_cal_no_info_text_static)).setText(getSpannableText2(getActivity()));

        // Both prompt texts open the questionnaire with WELCOME_ACT_REQUEST_CODE.
        mView.findViewById(R.id.underLineText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent questionnaireAct = new Intent(getActivity(), WelcomeAnswerActivity.class);
                startActivityForResult(questionnaireAct, MainActivity.WELCOME_ACT_REQUEST_CODE);
            }
        });
        mView.findViewById(R.id.fragment_cal_no_info_text_static).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent questionnaireAct = new Intent(getActivity(), WelcomeAnswerActivity.class);
                startActivityForResult(questionnaireAct, MainActivity.WELCOME_ACT_REQUEST_CODE);
            }
        });

        initSymtomViewBackAction();
        return mView;
    }


    /**
     * Both buttons close their panel and save curNotes through saveInfoToDb.
     */
    private void initSymtomViewBackAction() {
        mView.findViewById(R.id.calendar_symptom_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSymptomView();
            }
        });
        mView.findViewById(R.id.doctor_visit_u_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndHideDocNoteView();
            }
        });
    }

    /**
     * The controller calls this on a month change. Both data sources are set to the new month
     * before setCalendar reads from them.
     */
    private void changeDate(Calendar calendar) {
        initCalendarNoteParser(calendar);
        initDbToCalendar(calendar);
        if (!isOrsuloba) {
            getCalendarController().setCalendar(getCalendarNoteParse().getNotedDays(), getDbToCalendar());
        } else {
            getCalendarController().setCalendar(null , null);
        }
    }

    /**
     * Unlike the controller and helpers, this is not cleared in onCreateView, so it survives a
     * recreated view. It is created on first use.
     */
    CalendarNoteParse calendarNoteParse;

    CalendarController getCalendarController() {
        // The controller is created once for each view. The listener is set before initContent so
        // its callbacks reach this fragment.
        if (calendarController == null) {
            calendarController = new CalendarController(calendarView);
            calendarController.setCalendarChanged(new CalendarController.OnCalendarChanged() {

                @Override
                public void onDayActivated(Calendar calendar) {
                    calendarDayChosen(calendar);
                }

                @Override
                public void onDateChanged(Calendar calendar) {
                    changeDate(calendar);
                }
            });
            calendarController.initContent();
        }
        return calendarController;
    }

    private void calendarDayChosen(Calendar calendar) {
        // Replaces curNotes with the parser's entry for that day; the summary is then redrawn from
        // it.
        curNotes = getCalendarNoteParse().getInfoForDay(calendar);
        setCalendarNote(curNotes);
    }

    @OnClick({R.id.fragment_calendar_gamonadenis_simptomebi, R.id.fragment_calendar_chanawerebi})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_calendar_gamonadenis_simptomebi:
                showSymptomView();
                break;

            case R.id.fragment_calendar_chanawerebi:
                // The note panel opens with the chosen day's time and current note text.
                getDocNoteViewHelper().show(curNotes.getTime(), curNotes.getNote());
                break;

        }
    }

    private void saveInfoToDb() {
        // addInfoToController runs before curNotes.save because it decides from curNotes' id,
        // which saving may change. The parser's copy is updated next, and then the local user is
        // pushed through FirebaseStorageHelper.
        addInfoToController();
        getCalendarNoteParse().addNote(curNotes);
        curNotes.save();
        FirebaseStorageHelper.saveUserCloud(FirebaseStorageHelper.getUserLocal(getActivity()));
    }

    private void addInfoToController() {
        // A null or negative id is taken to mean the day has no stored note yet. The controller
        // then activates the day that CL.getDayFromMilli gives for the note's time.
        if (curNotes.getId() == null || curNotes.getId() < 0) {
            getCalendarController().activateNoteDay(CL.getDayFromMilli(curNotes.getTime()));
        }
    }

    /*
    * Fill Info for the day chosen
     */
    private void setCalendarNote(CalendarNotes notedDays) {
        setImagesOfSymptoms();
        setDocText();
    }

    /*
    * Only should check if there is a notified note about docVisit
     */
    private void setDocText() {
        // A null or empty note clears the text. A note longer than 15 characters shows its first
        // 10 plus "...". For example, a 20-character note shows 10 characters and the ellipsis,
        // while a 12-character note is shown whole.
        if (curNotes.getNote() != null && !curNotes.getNote().isEmpty()) {
            String text = curNotes.getNote();
            if (text.length() > 15) {
                String short_text = text.substring(0, 10) + "...";
                chanwerebiText.setText(short_text);
            } else {
                chanwerebiText.setText(text);
            }
        } else {
            chanwerebiText.setText("");
        }
    }

    /*
    * find image neded  from noted day information and set images
     */
    private void setImagesOfSymptoms() {
        setImagesToSymptopmImages();
    }

    private void initCalendarNoteParser(Calendar calendar) {
        getCalendarNoteParse().setMonth(calendar);
    }


    private DbToCalendar getDbToCalendar() {
        // Fetched from DBHelper on every call rather than stored in this fragment.
        return DBHelper.getDbToCalendar();
    }

    private void initDbToCalendar(Calendar calendar) {
        getDbToCalendar().setMonth(calendar);
    }

    CalendarNoteParse getCalendarNoteParse() {
        if (calendarNoteParse == null) {
            calendarNoteParse = new CalendarNoteParse();
        }
        return calendarNoteParse;
    }

    private DocNoteViewHelper getDocNoteViewHelper() {
        if (docNoteViewHelper == null) {
            // Built on first use against the current mView. Because onCreateView clears the
            // helpers, a recreated view gets new ones.
            docNoteViewHelper = new DocNoteViewHelper(mView.findViewById(R.id.doc_visit_view));
        }
        return docNoteViewHelper;
    }


    private SymptomViewHelper getSymptomViewHelper() {
        if (symptomViewHelper == null) {
            symptomViewHelper = new SymptomViewHelper(mView.findViewById(R.id.calendar_symptom_view));
        }
        return symptomViewHelper;
    }

    private void showSymptomView() {
        // Opens the panel showing the chosen day's stored symptom values.
        getSymptomViewHelper().show(curNotes.getSymptoms());
    }

    private void hideSymptomView() {
        // Reads the panel's choices back into curNotes, then saves and redraws the icons. It
        // re-runs initContent so the calendar shows the change.
        getSymptomViewHelper().hide();

        curNotes.setSymptoms(getSymptomViewHelper().getDbValueFromSymptoms());
        saveInfoToDb();
        setImagesToSymptopmImages();
        calendarController.initContent();
    }

    private void saveAndHideDocNoteView() {
        String text = getDocNoteViewHelper().getNotedText();
        // The note is saved even when it is unchanged or empty, and the summary row is redrawn
        // after the panel hides.
        curNotes.setNote(text);

        saveInfoToDb();
        getDocNoteViewHelper().hide();
        setDocText();
    }

    /*
    * Recheck visibility elemets of symptopms
     */
    private void setImagesToSymptopmImages() {
        // Symptom index i maps to the i-th child of simptomebiImageLayout, so the layout needs at
        // least as many ImageView children as symptom slots. A negative value hides that icon; any
        // other value lets SymptomViewHelper pick the image for (i, val). For example, symptoms
        // {-1, 2} hide child 0 and show child 1 with the image for index 1, value 2.
        int[] symptoms = curNotes.getSymptoms();
        for (int i = 0; i < symptoms.length; i++) {
            int val = symptoms[i];
            ImageView symptomImageView = (ImageView) simptomebiImageLayout.getChildAt(i);
            if (val < 0) {
                symptomImageView.setVisibility(View.GONE);
            } else {
                symptomImageView.setVisibility(View.VISIBLE);
                symptomImageView.setImageResource(SymptomViewHelper.getImageResIdFromIndexes(i, val));
            }
        }
    }


    /**
     * Joins three pieces, then underlines the middle one and gives it the georgianbold.ttf
     * typeface. The span runs from questionPlain.length() to that length plus
     * questionUnderline.length(). The font is loaded from assets on every call.
     */
    public Spannable getSpannableText(Context context) {
        String full_text = questionPlain + questionUnderline + questionPlain1;
        SpannableStringBuilder builder = new SpannableStringBuilder(full_text);
        if (questionUnderline == null || questionUnderline.length() <= 0) return builder;
        builder.setSpan(new UnderlineSpan(), questionPlain.length(), questionPlain.length() + questionUnderline.length(), 0);

        Typeface font = Typeface.createFromAsset(context.getAssets(), "georgianbold.ttf");
        builder.setSpan(new CustomTypefaceSpan("myfont", font), questionPlain.length(), questionPlain.length() + questionUnderline.length(), 0);

        return builder;
    }

    public Spannable getSpannableText2(Context context) {
        // Builds the second prompt the same way from questionPlain2, questionUnderline2 and
        // questionPlain3, with offsets taken from questionPlain2 and questionUnderline2.
        String full_text = questionPlain2 + questionUnderline2 + questionPlain3;
        SpannableStringBuilder builder = new SpannableStringBuilder(full_text);
        if (questionUnderline == null || questionUnderline.length() <= 0) return builder;
        builder.setSpan(new UnderlineSpan(), questionPlain2.length(), questionPlain2.length() +
                questionUnderline2.length(), 0);

        Typeface font = Typeface.createFromAsset(context.getAssets(), "georgianbold.ttf");
        builder.setSpan(new CustomTypefaceSpan("myfont", font), questionPlain2.length(),
                questionPlain2.length() + questionUnderline2.length(), 0);

        return builder;
    }

    @Override
    public boolean onBack() {
        return true;
    }

}
