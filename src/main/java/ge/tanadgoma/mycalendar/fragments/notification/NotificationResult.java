/*
 * Edits one of four reminder settings, chosen by the id in the fragment arguments, and commits it
 * when the fragment pauses. onCreateView binds views, resets dateCalendar to 11:00:00.000 today,
 * reads the id and calls initInfo. initInfo sets the title and loads the stored value from
 * SharedPrefUtils into the yes/no control, the day-before spinner and the time text. The date and
 * time pickers write into the shared dateCalendar through setDateCalendarValues and
 * setHourCalendar. onPause reads dateCalendar, the spinner position and the yes/no answer back,
 * then either schedules an alert through AlertHelper or stores -1 and cancels the alarm.
 */
package ge.tanadgoma.mycalendar.fragments.notification;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.ThemeManager;
import com.rey.material.app.TimePickerDialog;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.custom.CustomTextView;
import ge.tanadgoma.mycalendar.custom.YesNoQuestion;
import ge.tanadgoma.mycalendar.fragments.base.MainFragment;
import ge.tanadgoma.mycalendar.fragments.calendar.calendar_db_logic.CL;
import ge.tanadgoma.mycalendar.fragments.functional.FragmentWithBackAction;
import ge.tanadgoma.mycalendar.globals.SharedPrefUtils;
import ge.tanadgoma.mycalendar.notification_part.AlertHelper;
import ge.tanadgoma.mycalendar.util.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class NotificationResult extends MainFragment implements FragmentWithBackAction {

    /**
     * Argument key shared with NotificationFragment.getDetailedFragmentArgs.
     */
    public static final String NOTIFICATION_ID_NAME = "notification_id";
    private View mView;

    @Bind(R.id.not_det_fr_title)
    protected CustomTextView titleView;

    @Bind(R.id.fragment_calendar_gamonadenis_pirveli_dge_yes_no)
    protected YesNoQuestion notificationYesNo;

    @Bind(R.id.not_det_fr_second_field)
    protected RelativeLayout secontField;


    @Bind(R.id.not_det_fr_third_field_value)
    protected CustomTextView thirdFieldValue;

    @Bind(R.id.not_det_fr_spinner)
    protected Spinner spinner;

    @Bind(R.id.spinnerLayout)
    protected RelativeLayout pickerLayout;

    /**
     * Stays -1 when the argument is missing; -1 matches no case in initInfo and gets the default
     * title from setHeader.
     */
    private int currentNotificationId = -1;

    /**
     * The one date and time being edited: both pickers and the init methods write it, and onPause
     * shifts it by the spinner choice and schedules from it.
     */
    Calendar dateCalendar = Calendar.getInstance();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_notification_result, container, false);
        // Must precede initInfo and notificationYesNo, which use the bound fields.
        ButterKnife.bind(this, mView);
        initDateCalndar();

        notificationYesNo.clearText();


        mView.findViewById(R.id.u_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainCallbacks.addFragment(NotificationFragment.class, null);
            }
        });

        currentNotificationId = getArguments().getInt(NOTIFICATION_ID_NAME, -1);
        // Needs currentNotificationId already read, since every switch inside it branches on that
        // id.
        initInfo();

        mView.findViewById(R.id.secondFieldDataContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Seeds the date picker with the date currently held in dateCalendar, falling back
                // to now if it is null.
                Calendar now = dateCalendar;
                if (now == null) {
                    now = Calendar.getInstance();
                }
                com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                        new com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                // The picker was seeded from Calendar.MONTH, and its month goes
                                // back into Calendar.MONTH unchanged.
                                setDateCalendarValues(year, monthOfYear, dayOfMonth);
                            }
                        },
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH));

                dpd.setAccentColor(Color.parseColor("#e2175e"));
                dpd.show(getActivity().getFragmentManager(), null);
            }
        });

        // Tapping anywhere in the row opens the spinner's dropdown through performClick.
        mView.findViewById(R.id.spinnerLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spinner != null) {
                    spinner.performClick();
                }
            }
        });
        return mView;
    }

    /**
     * Resets to today at 11:00:00.000; runs on view creation and again in initEqimtanViziti before
     * the stored visit is loaded.
     */
    private void initDateCalndar() {
        dateCalendar = Calendar.getInstance();
        dateCalendar.set(Calendar.HOUR_OF_DAY, 11);
        dateCalendar.set(Calendar.MINUTE, 0);
        dateCalendar.set(Calendar.SECOND, 0);
        dateCalendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * setHeader runs first because for id 3 it also calls initCycle; ids 2, 1 and 5 load their
     * state here, and every id gets the time picker listener afterwards.
     */
    private void initInfo() {
        setHeader();
        switch (currentNotificationId) {
            case 2:
                initEqimtanViziti();
                break;
            case 1:
                initAbebi();
                break;
            case 5:
                initFertility();
                break;
        }
        initTimePicker();
    }

    /**
     * Any id other than 5, 3 or 1, including 2 and -1, gets the default title.
     */
    private void setHeader() {
        switch (currentNotificationId) {
            case 5:
                setTitle("ნაყოფიერი დღე");
                break;
            case 3:
                setTitle("მენსტრუაციის დაწყება");
                initCycle();
                break;
            case 1:
                setTitle("აბის მიღება");
                break;
            default:
                setTitle("ექიმთან ვიზიტი");
                break;
        }
    }

    /**
     * Shows the second field, labels the third field and fills the spinner; the spinner position
     * later becomes the number of days onPause moves the alert back.
     */
    private void pushSpinnerValues() {
        mView.findViewById(R.id.not_det_fr_second_field).setVisibility(View.VISIBLE);
        ((TextView) mView.findViewById(R.id.not_det_fr_third_field_name)).setText("დრო");
        ArrayList<String> dates = getSpinnerTexts();
        MySpinnerAdapter adapter = new MySpinnerAdapter(getActivity(), R.layout.notification_result_spinner_adapter, dates);
        spinner.setAdapter(adapter);
    }


    /**
     * The order matters: position 0 and 1 are what the init methods select from the stored
     * day-before flag and what onPause reads as days to subtract.
     */
    private ArrayList<String> getSpinnerTexts() {
        ArrayList<String> spinnerTexts = new ArrayList<String>();
        spinnerTexts.add("იმავე დღეს");
        spinnerTexts.add("1 დღით ადრე");
        return spinnerTexts;
    }

    /**
     * Changes only the date fields, keeping hour and minute, then writes the date as day and short
     * month name into selectedDate; re-running initTimePicker only reattaches the same click
     * listener.
     */
    private void setDateCalendarValues(int year, int month, int day) {
        dateCalendar.set(Calendar.YEAR, year);
        dateCalendar.set(Calendar.MONTH, month);
        dateCalendar.set(Calendar.DAY_OF_MONTH, day);
        dateCalendar.set(Calendar.SECOND, 0);
        initTimePicker();

        View v = mView.findViewById(R.id.selectedDate);

        // The month name follows the device's default locale.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM");

        if (v != null) {
            ((TextView) v).setText(format.format(new Date(dateCalendar.getTimeInMillis())));
        }
    }

    private void initFertility() {
        pushSpinnerValues();
        Calendar calendar = Calendar.getInstance();
        // The stored time is read in UTC, so its hour and minute are taken as UTC values before
        // being set on dateCalendar, which uses the device zone.
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Null means no fertility reminder is stored; otherwise the yes state, the day-before flag
        // and the stored hour and minute are restored.
        Long time = SharedPrefUtils.getNotificationFertility(getActivity());
        if (time != null) {
            calendar.setTimeInMillis(time);
            notificationYesNo.activateItem(true);
            boolean isDayBefore = SharedPrefUtils.getNotificationFertilityDayBefore(getActivity());
            spinner.setSelection(isDayBefore ? 1 : 0);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            setHourCalendar(hour, minute);

        } else {
            notificationYesNo.activateItem(false);
        }


    }

    /**
     * Same restore as initFertility but from the cycle keys; it is called from setHeader rather
     * than from initInfo's switch.
     */
    private void initCycle() {

        pushSpinnerValues();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        Long time = SharedPrefUtils.getNotificationCycle(getActivity());
        if (time != null) {
            calendar.setTimeInMillis(time);
            notificationYesNo.activateItem(true);
            boolean isDayBefore = SharedPrefUtils.getNotificationCycleDayBefore(getActivity());
            spinner.setSelection(isDayBefore ? 1 : 0);

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            setHourCalendar(hour, minute);


        } else {
            notificationYesNo.activateItem(false);
        }
    }

    private void initAbebi() {
        // The pill reminder has only a time, so the date field and the spinner row are hidden.
        secontField.setVisibility(View.GONE);
        pickerLayout.setVisibility(View.GONE);

        mView.findViewById(R.id.not_det_fr_second_field_image).setVisibility(View.GONE);
        // -1 is the stored off value, the same value onPause writes when the answer is no.
        long selectedValue = SharedPrefUtils.getNotificationPill(getActivity());

        if (selectedValue != -1) {
            notificationYesNo.activateItem(true);
            Calendar cal = Calendar.getInstance();
            // Read in the device time zone, unlike the UTC reading in initFertility and initCycle.
            cal.setTimeInMillis(selectedValue);
            setHourCalendar(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        } else {
            notificationYesNo.activateItem(false);
        }


    }

    /**
     * The visit reminder needs a date and a time but no day-before choice, so the date container
     * is shown and the spinner row hidden.
     */
    private void initEqimtanViziti() {
        secontField.setVisibility(View.VISIBLE);
        pickerLayout.setVisibility(View.VISIBLE);


        mView.findViewById(R.id.spinnerLayout).setVisibility(View.GONE);
        mView.findViewById(R.id.secondFieldDataContainer).setVisibility(View.VISIBLE);
        ((TextView) mView.findViewById(R.id.not_det_fr_third_field_name)).setText("თარიღი");
        // Resets dateCalendar so that, without a stored visit, editing starts from today at 11:00.
        initDateCalndar();

        long selectedValue = SharedPrefUtils.getNotificationVisit(getActivity());

        if (selectedValue != -1) {
            notificationYesNo.activateItem(true);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(selectedValue);
            // Date before time: setDateCalendarValues fills the selectedDate text, then
            // setHourCalendar sets the time and fills the time text.
            setDateCalendarValues(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            setHourCalendar(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        } else {
            notificationYesNo.activateItem(false);
        }
    }

    private void initTimePicker() {
        mView.findViewById(R.id.timepickerLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarTimeAction();
            }
        });
    }


    /**
     * Seeds a time dialog from dateCalendar (0:00 if null) and styles it light when the theme
     * index is 0; OK writes the picked hour and minute through setHourCalendar, and Cancel only
     * dismisses.
     */
    private void calendarTimeAction() {
        int hour = 0, minute = 0;
        if (dateCalendar != null) {
            hour = dateCalendar.get(Calendar.HOUR_OF_DAY);
            minute = dateCalendar.get(Calendar.MINUTE);
        }

        boolean isLightTheme = ThemeManager.getInstance().getCurrentTheme() == 0;
        Dialog.Builder b = new TimePickerDialog.Builder(isLightTheme ? R.style.Material_App_Dialog_TimePicker_Light : R.style.Material_App_Dialog_TimePicker, hour, minute) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                TimePickerDialog dialog = (TimePickerDialog) fragment.getDialog();
                int hour = dialog.getHour();
                int minute = dialog.getMinute();
                setHourCalendar(hour, minute);

                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        b.positiveAction(getString(R.string.common_ok))
                .negativeAction(getString(R.string.common_cancel));

        DialogFragment fragment = DialogFragment.newInstance(b);
        fragment.show(getFragmentManager(), null);
    }

    /**
     * Sets hour, minute and zero seconds while leaving the date alone, and shows the time as the
     * two getZeroString results joined by a colon.
     */
    private void setHourCalendar(int hour, int minute) {
        dateCalendar.set(Calendar.HOUR_OF_DAY, hour);
        dateCalendar.set(Calendar.MINUTE, minute);
        dateCalendar.set(Calendar.SECOND, 0);
        thirdFieldValue.setText(getTextForTimePick(hour, minute));

    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    private String getTextForTimePick(int hour, int minute) {
        return CL.getZeroString(hour) + ":" + CL.getZeroString(minute);
    }


    @Override
    public Class getBackFragment() {
        return NotificationFragment.class;
    }


    /**
     * Spinner adapter with separate layouts for the closed view and the dropdown rows; both
     * inflate a new row per call and set its single TextView to the string at that position.
     */
    public class MySpinnerAdapter extends ArrayAdapter<String> {
        // Context used to inflate the item views
        private Context myContext;
        // Texts shown in the spinner
        private List<String> mylist;
        private int layoutId;

        public MySpinnerAdapter(Context context, int textViewResourceId,
                                List<String> objects) {
            super(context, textViewResourceId, objects);
            myContext = context;
            mylist = objects;
            this.layoutId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = LayoutInflater.from(myContext).inflate(layoutId, parent, false);
            String item = mylist.get(position);
            ((TextView) row.findViewById(R.id.itemName88888)).setText(item.toString());
            return row;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View row = LayoutInflater.from(myContext)
                    .inflate(R.layout.notification_result_spinner_adapter_drop, parent, false);
            String item = mylist.get(position);
            ((TextView) row.findViewById(R.id.itemName88)).setText(item.toString());
            return row;
        }
    }

    /**
     * Saving happens on pause, so leaving the screen by any route commits the current choices.
     */
    @Override
    public void onPause() {
        super.onPause();
        // The position becomes days to subtract: with position 1 and dateCalendar on the 10th at
        // 09:30, the base moves to the 9th at 09:30. For ids 1 and 2 the spinner has no adapter,
        // so the position is -1 and nothing moves.
        int dayDif = spinner.getSelectedItemPosition();
        if (dayDif > -1) {
            dateCalendar.add(Calendar.DATE, -1 * dayDif);
        }

        // For ids 5 and 3 any existing alarm is cancelled first, then rescheduled from the hours
        // of dateCalendar with the day-before flag dayDif == 1; for these ids this switch writes
        // only the off value -1.
        switch (currentNotificationId) {
            case 5:
                AlertHelper.cancelAlarm(getActivity(), currentNotificationId);
                if (notificationYesNo.getYesOrNo()) {
                    AlertHelper.scheduleAlarmFroFertileDays(getActivity(), DateTimeUtils.getHours(dateCalendar), dayDif == 1);
                } else {
                    SharedPrefUtils.setNotificationFertility(getActivity(), -1L, false);
                    AlertHelper.cancelAlarm(getActivity(), currentNotificationId);
                }
                break;
            case 3:
                AlertHelper.cancelAlarm(getActivity(), currentNotificationId);
                if (notificationYesNo.getYesOrNo()) {
                    AlertHelper.scheduleAlarmFroCycle(getActivity(), DateTimeUtils.getHours(dateCalendar), dayDif == 1);
                } else {
                    SharedPrefUtils.setNotificationCycle(getActivity(), -1L, false);
                    AlertHelper.cancelAlarm(getActivity(), currentNotificationId);
                }
                break;
            case 1:
                // Ids 1 and 2 store the full timestamp and schedule from it: a daily alert for id
                // 1 and a single alert under id 2 for the visit.
                if (notificationYesNo.getYesOrNo()) {
                    SharedPrefUtils.setNotificationPill(getActivity(), dateCalendar.getTimeInMillis());
                    AlertHelper.scheduleDailyAlert(getActivity(), dateCalendar.getTimeInMillis());
                } else {
                    SharedPrefUtils.setNotificationPill(getActivity(), -1L);
                    AlertHelper.cancelAlarm(getActivity(), currentNotificationId);

                }
                break;

            case 2:
                if (notificationYesNo.getYesOrNo()) {
                    SharedPrefUtils.setNotificationVisit(getActivity(), dateCalendar.getTimeInMillis());
                    AlertHelper.scheduleSingleAlertForId(getActivity(), dateCalendar.getTimeInMillis(), 2, 0);

                } else {
                    SharedPrefUtils.setNotificationVisit(getActivity(), -1L);
                    AlertHelper.cancelAlarm(getActivity(), currentNotificationId);

                }
                break;

        }

    }

    @Override
    public boolean onBack() {
        return true;
    }
}
