/*
 * Drives a note-editing panel for one calendar day. The constructor wires the back control and
 * finds the note field and three date labels. show makes the panel visible, puts the given text in
 * the field and turns the given millisecond time into day-of-month, weekday and "month, year"
 * labels. hide makes the panel gone and closes the keyboard, and getNotedText reads back whatever
 * is currently in the field.
 */
package ge.tanadgoma.mycalendar.fragments.calendar.helper;

import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.custom.CustomTextView;
import ge.tanadgoma.mycalendar.fragments.calendar.calendar_db_logic.CL;
import ge.tanadgoma.mycalendar.globals.Languages;
import ge.tanadgoma.mycalendar.util.KeyboardUtils;

import java.util.Calendar;

public class DocNoteViewHelper implements View.OnClickListener{
    View myView;
    EditText noteInput;

    CustomTextView dateDay, dateWeekDay, dateMonth;

    /**
     * initClicks runs before initViews, but noteInput is only used by hide once a click arrives,
     * and by then initViews has set it.
     */
    public DocNoteViewHelper(View view) {
        this.myView = view;
        initClicks();
        initViews();

    }

    private void initViews() {
        noteInput = (EditText) myView.findViewById(R.id.note_input);
        // The font is loaded from the app's assets each time a helper is built and applies only to
        // the note field.
        noteInput.setTypeface(Typeface.createFromAsset(myView.getContext().getAssets(), "NotoSansGeorgian.ttf"));

        dateDay = (CustomTextView)myView.findViewById(R.id.noe_calendar_day);
        dateWeekDay = (CustomTextView)myView.findViewById(R.id.doc_visit_week_day_name);
        dateMonth = (CustomTextView)myView.findViewById(R.id.doc_visit_year_name);
    }

    private void initClicks() {
        myView.findViewById(R.id.doctor_visit_u_back).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Only the back control has this listener, so that is the one id handled here.
        switch (view.getId()){
            case R.id.doctor_visit_u_back:
                hide();
                break;
        }

    }

    /**
     * The typed text is kept when hiding, so getNotedText still returns it after the panel closes.
     */
    public void hide() {
        myView.setVisibility(View.GONE);
        KeyboardUtils.close(myView.getContext(), noteInput);
    }
    public void show(long curActiveDate, String notedText){
        // A null note is shown as an empty field, which also replaces any text left from an
        // earlier show.
        if(notedText == null) notedText = "";

        myView.setVisibility(View.VISIBLE);
        noteInput.setText(notedText);
        // The date is read in the default time zone; for example, the fifth day of a month in year
        // Y gives "5" for the day label and "<month name>, Y" for the month label.
        Calendar noteCalendar = Calendar.getInstance();
        noteCalendar.setTimeInMillis(curActiveDate);
        int monthDay = noteCalendar.get(Calendar.DAY_OF_MONTH);
        String weekName = CL.getCalendarWeekName(noteCalendar, true);
        String monthName = Languages.getMonthNameFromMonthIndex(noteCalendar.get(Calendar.MONTH), true);
        int year =noteCalendar.get(Calendar.YEAR);
        // The concatenation turns the number into text with no padding, so day 5 shows as "5".
        dateDay.setText(""+monthDay);
        dateWeekDay.setText(weekName);
        dateMonth.setText(monthName + ", "+year);
    }

    public String getNotedText() {
        return noteInput.getText().toString();
    }
}
