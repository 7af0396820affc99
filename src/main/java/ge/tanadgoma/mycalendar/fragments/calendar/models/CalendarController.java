/*
 * Drives a month grid. The displayed month is held in the static curCalendar, shared by all
 * instances, and the chosen day in curDayCalendar. The arrow controls shift curCalendar by one
 * month, refresh the month label and call OnCalendarChanged.onDateChanged. setCalendar builds
 * CalendarMonthFullInfo from curCalendar, pushes the day info to CalendarView and re-highlights
 * the chosen day if it lies in that month. Grid cells map to month days through weekStartIndex,
 * and a tap on a cell inside the month updates curDayCalendar and calls onDayActivated.
 */
package ge.tanadgoma.mycalendar.fragments.calendar.models;

import android.view.View;
import android.widget.ImageView;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.custom.CustomTextView;
import ge.tanadgoma.mycalendar.fragments.calendar.calendar_db_logic.DbToCalendar;
import ge.tanadgoma.mycalendar.globals.Languages;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarController {
    Calendar curDayCalendar;

    private List<Integer> notedDays = new ArrayList<>();

    View mainView;
    ImageView nextMonthImage, previousMonthImage;
    CustomTextView monthText;
    CalendarView calendarView;
    OnCalendarChanged onCalendarChanged;
    CalendarMonthFullInfo curMonthInfo;

    private static Calendar curCalendar;
    /**
     * The chosen day starts as the current time; with a null view, no views or listeners are set
     * up.
     */
    public CalendarController(View mainView){
        curDayCalendar =Calendar.getInstance();
        this.mainView = mainView;
        if(mainView!=null){
            initMyViews();
        }
    }

    private void initMyViews(){
        nextMonthImage = (ImageView)mainView.findViewById(R.id.main_act_calendar_next_month);
        previousMonthImage = (ImageView)mainView.findViewById(R.id.main_act_calendar_previous_month);
        monthText = (CustomTextView)mainView.findViewById(R.id.mainc_act_calendar_month_name);
        calendarView = (CalendarView)mainView.findViewById(R.id.main_act_calendar_view);
        // The cells are inflated before the day-chosen callback and the arrow clicks are attached.
        calendarView.addSubviews(R.layout.calendar_view_item);
        initCalendarViewCallback();
        initClicks();
    }

    /**
     * Reapplies the shared displayed month, which refreshes the label and fires onDateChanged.
     */
    public void initContent(){
        changeDate(getCurCalendar());
    }


    private void initClicks() {
        nextMonthImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addMonthToCalendar(1);
            }
        });
        previousMonthImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addMonthToCalendar(-1);
            }
        });
    }

    private void addMonthToCalendar(int addVal) {
        // Changes the shared calendar in place; Calendar.add carries over into the year, so
        // January minus one month gives December of the previous year.
        curCalendar.add(Calendar.MONTH, addVal);
        changeDate(curCalendar);
    }

    private void changeDate(Calendar newCal){
        // Keeps the same object, so later arrow clicks change it directly.
        curCalendar = newCal;

        setCalendarMonthName(newCal);
        if(onCalendarChanged !=null)onCalendarChanged.onDateChanged(newCal);
    }


    private void setCalendarMonthName(Calendar calendar) {
        int curMonthIndex = calendar.get(Calendar.MONTH);
        // Only the month name is shown; the year is not part of this label.
        String monthName = Languages.getMonthNameFromMonthIndex(curMonthIndex, true);
        monthText.setText(monthName);
    }


    private void initCalendarViewCallback() {
        calendarView.setMyDateChosenListener(new CalendarView.OnCalendarDayChosen() {
            @Override
            public void onDayChosen(int day) {
                calendarDayHasBeenChosen(day);
            }
        });
    }


    private void calendarDayHasBeenChosen(int day) {
        // A greyed cell of another month leaves the chosen day as it is.
        if(!isIdInRangeOfMonth(day)) return;
        // Example with weekStartIndex 3: cell 3 is day 1 and cell 10 is day 8.
        int monthDay = getMonthDayFromCurMonthInfo(day);
        // Month and year come from the displayed month, so the chosen day moves into the month
        // being viewed.
        curDayCalendar.set(Calendar.MONTH, getCurCalendar().get(Calendar.MONTH));
        curDayCalendar.set(Calendar.YEAR, getCurCalendar().get(Calendar.YEAR));
        curDayCalendar.set(Calendar.DAY_OF_MONTH, monthDay);
        activateCalendarCurrentDay(day);


    }
    private int getMonthDayFromCurMonthInfo(int day){
        return (day+1 - curMonthInfo.weekStartIndex);
    }

    /**
     * This is the inverse of getMonthDayFromCurMonthInfo; with weekStartIndex 3, day 8 gives cell
     * 10.
     */
    private int getViewIdFromInfo(int day){
        return day + curMonthInfo.weekStartIndex -1;
    }

    public void setCalendar(List<Integer> notedDays, DbToCalendar dbToCalendar){
        // The month info is built from the shared calendar, so the displayed month must be set
        // before this call.
        curMonthInfo = new CalendarMonthFullInfo(curCalendar);
        initCalendarInfo(notedDays, dbToCalendar);
        // Runs after the day info is pushed, so the highlight is applied to the rebuilt cells.
        changeCurrentDayForMonthCalendar();
    }
    private void changeCurrentDayForMonthCalendar(){
        if(getCurCalendar().get(Calendar.MONTH) == curDayCalendar.get(Calendar.MONTH)
                && getCurCalendar().get(Calendar.YEAR) == curDayCalendar.get(Calendar.YEAR)) {
            int id = getViewIdFromInfo(curDayCalendar.get(Calendar.DAY_OF_MONTH));
            activateCalendarCurrentDay(id);

        }else {
            deactivateCurrentDay();
        }
    }


    private void initCalendarInfo(List<Integer> notedDays, DbToCalendar dbToCalendar){
        // Order matters: the day info is reset first, then noted days and database data are
        // applied, and only then is the result sent to the view.
        setNotedDays(notedDays);
        curMonthInfo.initDayInfo();
        curMonthInfo.activateNoteDays(getNotedDays());
        curMonthInfo.activateDbToCalendar(dbToCalendar);
        calendarView.setCalendarInfo(curMonthInfo.getMyDayInfo());
    }

    private void activateCalendarCurrentDay(int viewIndex) {
        if(isIdInRangeOfMonth(viewIndex)){
            // onDayActivated fires only for a cell inside the displayed month.
            calendarView.setActiveView(viewIndex);
            if(onCalendarChanged!=null)onCalendarChanged.onDayActivated(curDayCalendar);
        }

    }
    private void deactivateCurrentDay(){
        calendarView.deactivateCurrentDay();
    }

    /**
     * Marks one more day as noted and re-sends the full day info, so the grid shows the change.
     */
    public void activateNoteDay(int curActiveMonthDay){
        curMonthInfo.activateNoteDay(curActiveMonthDay);
        calendarView.setCalendarInfo(curMonthInfo.getMyDayInfo());
    }



    private boolean isIdInRangeOfMonth(int viewIndex){
        // A cell is in the month when weekStartIndex <= cell < weekStartIndex + myMaxDateInt; with
        // a start of 3 and 31 days, that is cells 3 to 33.
        return viewIndex >= curMonthInfo.weekStartIndex && viewIndex < curMonthInfo.weekStartIndex +curMonthInfo.myMaxDateInt;
    }

    private ImageType getImageType(int inDay) {
        // The int is boxed, and contains compares the Integer values.
        if(getNotedDays().contains(inDay)){
            return ImageType.VISIBLE;
        }
        return ImageType.INVISIBLE;
    }
    public List<Integer> getNotedDays() {
        return notedDays;
    }

    public void setNotedDays(List<Integer> notedDays) {
        // Stores the caller's list itself, so later changes made through that reference are seen
        // here.
        this.notedDays = notedDays;
    }


    public void setCalendarChanged(OnCalendarChanged onCalendarChanged) {
        this.onCalendarChanged = onCalendarChanged;
    }

    public static Calendar getCurCalendar() {
        // The calendar is created on first use with the current time; being static, it outlives
        // any single controller.
        if(curCalendar==null){
            curCalendar = Calendar.getInstance();
        }
        return curCalendar;
    }

    public void resetCalendar() {
        // The next getCurCalendar call then starts again from the current month.
        curCalendar = null;
    }

    public interface OnCalendarChanged {
        void onDateChanged(Calendar newCal);
        void onDayActivated(Calendar newCal);
    }
}
