package ge.tanadgoma.mycalendar.fragments.calendar.models;

import ge.tanadgoma.mycalendar.fragments.calendar.calendar_db_logic.DbToCalendar;
import ge.tanadgoma.mycalendar.globals.Languages;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Month grid model: rows are weeks, and columns 0..6 start with Monday. Cells before day 1 or
 * after the last day show numbers from the neighbouring months.
 */
public class CalendarMonthFullInfo {
    /*this calendar will have the month info
    * (can be previous, next or current month, depending on what the user has chosen)*/
    Calendar curCalendar;

    static final int NUMBER_OF_DAYS_IN_WEEK = 7;
    /**
     * initDayInfo builds this many rows, but the seventh always comes back null, since 7*6 = 42 is
     * never below 31 + 6. CalendarView reads only its MAX_RAW rows.
     */
    static final int NUMBER_OF_WEEKS = 7;

    /*contains a matrix of all daynamenwithinfos in one month*/
    DayNameWithInfo[][] myDayInfo;
    /*keeps the number of days in the previous month*/
    int preMonthMaxNumber;

    /*keeps the number of days in the current month*/
    int myMaxDateInt;
    /*keeps the column index of the first day of the month inside the first week*/
    int weekStartIndex;

    /*keeps the current day*/
    int currentDay;
    ArrayList<Integer> arrOfNotes = new ArrayList<Integer>();
    int year;

    public CalendarMonthFullInfo(){
        initInfoFromCalendar(Calendar.getInstance());
    }

    public CalendarMonthFullInfo(Calendar myCalendar){
        initInfoFromCalendar(myCalendar);
    }



    /*INFO FROM CALENDAR FUNCTIONS*/

    public void initInfoFromCalendar(Calendar myCurentCalendar){
        /*initializes curCalendar*/
        int myMaxDateInt = myCurentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The add below works on a clone so the caller's calendar keeps its month.
        Calendar preCalendar = (Calendar) myCurentCalendar.clone();
        preCalendar.add(Calendar.MONTH, -1);
        int preMaxDay = preCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int curDay = myCurentCalendar.get(Calendar.DAY_OF_MONTH);
        this.currentDay = curDay;
        this.preMonthMaxNumber = preMaxDay;
        // These fields are computed once here; setDay later changes only the calendar, not them.
        this.weekStartIndex = convertCalendarWeekEnumToMine(myCurentCalendar);
        this.myMaxDateInt = myMaxDateInt;
        // The caller's Calendar object itself is kept, so setDay changes it for the caller too.
        curCalendar = myCurentCalendar;
        year = curCalendar.get(Calendar.YEAR);
    }

    public void setDay(int day){
        getCurCalendar().set(Calendar.DAY_OF_MONTH, day);
    }

    public int getDay(){
        return getCurCalendar().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Column of day 1, with Monday as 0. DAY_OF_WEEK runs from 1 (Sunday) to 7, so the difference
     * lies in -6..6 and one +7 brings it into 0..6. Example: the 10th is a Wednesday (4): 4 - 1 -
     * 3 = 0, so the 1st is in the Monday column.
     */
    int convertCalendarWeekEnumToMine(Calendar myCurCalendar){
        int curDay = myCurCalendar.get(Calendar.DAY_OF_MONTH);

            int probableDay = myCurCalendar.get(Calendar.DAY_OF_WEEK)- 1 - curDay%NUMBER_OF_DAYS_IN_WEEK;
                if (probableDay<0){
                    probableDay+=NUMBER_OF_DAYS_IN_WEEK;
                }
        return probableDay;
    }
    public int getYear(){
        return getCurCalendar().get(Calendar.YEAR);
    }

    public Calendar getCurCalendar(){
        // Falls back to the present moment when no calendar was set.
        if (curCalendar==null){
            curCalendar = Calendar.getInstance();
        }
        return curCalendar;
    }

    public Calendar getNextMonthMonthCalendar(){
        Calendar myCalendar = (Calendar) getCurCalendar().clone();
        myCalendar.add(Calendar.MONTH, 1);
        return myCalendar;
    }

    public Calendar getPreviuosMonthCalendar(){
        Calendar myCalendar = (Calendar) getCurCalendar().clone();
        myCalendar.add(Calendar.MONTH, -1);
        return myCalendar;
    }

    public String getMonthName(){
        return Languages.getMonthNameFromMonthIndex(getCurCalendar().get(Calendar.MONTH), true);
    }




    /*CONVERT DAY AND MONTH INDEX TO ONE NUMBER*/


    public int getDayFromWeekAndDayIndexes(int weekIndex, int dayIndex){

        // Results below 1 or above myMaxDateInt belong to the previous or next month. Example with
        // weekStartIndex 3: week 0, column 3 gives 1; week 1, column 0 gives 5.
        return 1+ NUMBER_OF_DAYS_IN_WEEK* weekIndex + dayIndex -this.weekStartIndex;
    }


    /**
     * Inverse of the method above. Day must be in 1..myMaxDateInt, or the indexes land outside the
     * built rows. Example with weekStartIndex 3: day 5 gives week 1, column 0.
     */
    public int[] getWeekAndDayIndexFromDay(int dayIndex){
        return new int[]{(dayIndex + this.weekStartIndex-1)/NUMBER_OF_DAYS_IN_WEEK, (dayIndex + this.weekStartIndex-1)%NUMBER_OF_DAYS_IN_WEEK};
    }

    /*CHECKS IF DISPLAYED DAY IS IN THE PREVIOUS (-1), THE SAME (0) OR THE NEXT (1) MONTH
    *  AS THE CALENDAR TO DESCRIBE DATE FOR */
    public int getMonthFromWeekAndDayIndexes(int weekIndex, int dayIndex){
        // Only week 0 can hold previous-month cells, and it never holds next-month ones, because
        // every month has at least 28 days.
        if (weekIndex==0){
            if (dayIndex < this.weekStartIndex)
            {
                return -1;
            }
            return 0;
        }

        int num = NUMBER_OF_DAYS_IN_WEEK* weekIndex + dayIndex;
        // Day d sits at cell d + weekStartIndex - 1. Example: a 30-day month with weekStartIndex 2
        // ends at cell 31, and cell 32 is the next month.
        if (num >= this.myMaxDateInt + this.weekStartIndex)
        {
            return 1;
        }
        return 0;

    }


    /*MONTH AND YEAR ARE SAME ONLY*/
    public static boolean compareCalendarWithMonthAndYear(Calendar fromCalendar, Calendar withDate){
        // Day and time are ignored; neither argument may be null.
        return fromCalendar.get(Calendar.YEAR)
                ==withDate.get(Calendar.YEAR) &&
                fromCalendar.get(Calendar.MONTH)==withDate.get(Calendar.MONTH);

    }



    /*DAY INFO METHODS*/
    public DayNameWithInfo[][] getMyDayInfo(){
        return  myDayInfo;
    }

    /**
     * Rows past the month's last week are null, which makes the matching CalendarView row
     * invisible.
     */
    public DayNameWithInfo[][] initDayInfo(){
        myDayInfo = new DayNameWithInfo[NUMBER_OF_WEEKS][];
        for (int i=0;i<myDayInfo.length;i++){
            myDayInfo[i]=getValueArrFromWeek(this, i);
        }
        return myDayInfo;

    }

    public void activateNoteDays(List<Integer> listOfDaysToActivate){
        // Nothing happens until initDayInfo has built the grid.
        if (myDayInfo==null|| listOfDaysToActivate==null) return;

        for(Integer curNum:listOfDaysToActivate){
            activateNoteDay(curNum);
        }

    }

    public void activateDbToCalendar (DbToCalendar dbToCalendar) {
        if (dbToCalendar==null) return;
        // Order matters: a day listed under several types keeps the last one set, so gamonadeni
        // overrides ovol, which overrides cikli and fertil. Null lists are skipped by
        // activateDayTypes.
        activateDayTypes(dbToCalendar.getFertilDaysForMonth(), DayType.FERTIL_DAY);
          activateDayTypes(dbToCalendar.getCikliDaysForMonth(), DayType.CIKLI_START_DAY);
         activateDayTypes(dbToCalendar.getOvolDaysForMonth(), DayType.OVOL_DAY);
          activateDayTypes(dbToCalendar.getGamonadeniDaysForMonth(), DayType.GAMONADENI_DAY);
    }
    /**
     * Needs initDayInfo to have run and atDay in 1..myMaxDateInt; nothing is checked here.
     */
    public void activateNoteDay(int atDay){
                int[] twoInts = getWeekAndDayIndexFromDay(atDay);
                int wekIndex = twoInts[0];
                int dayIndex = twoInts[1];
                    myDayInfo[wekIndex][dayIndex].setImageType( ImageType.VISIBLE);
    }

    public void activateDayType(int atDay, DayType dayType){
        int[] twoInts = getWeekAndDayIndexFromDay(atDay);
        int wekIndex = twoInts[0];
        int dayIndex = twoInts[1];
                myDayInfo[wekIndex][dayIndex].setDayType(dayType);
    }

    public void activateDayTypes(List<Integer> daysListToActive, DayType dayType) {
        if (myDayInfo==null){return;}
        if (daysListToActive==null){return;}
        for (Integer curDay:daysListToActive) {
            activateDayType(curDay, dayType);
        }
    }



    /*helpers*/

    private static DayNameWithInfo[] getValueArrFromWeek(CalendarMonthFullInfo monthFullInfo,
                                                         int weekIndex){
        DayNameWithInfo[] returnVal = new DayNameWithInfo[NUMBER_OF_DAYS_IN_WEEK];
        /*Adding the weekStartIndex is equivalent to subtracting it from dayIndex
    * This will give us the days of week, controlled for the first month day*/
        int firstDayOfWeek = NUMBER_OF_DAYS_IN_WEEK * weekIndex - monthFullInfo.weekStartIndex + 1;

                 // A row whose first cell is at or past myMaxDateInt + weekStartIndex holds no day
                 // of this month, so no row is built.
                 if (NUMBER_OF_DAYS_IN_WEEK * weekIndex>= monthFullInfo.myMaxDateInt +
                         monthFullInfo.weekStartIndex){
                     /*meaning the month is over and there are no more rows*/
                     return null;
                 }

        for (int i=0;i<returnVal.length;i++){
            if (weekIndex==0){
                // Previous-month cells count back from its last day. Example: April's 30 days with
                // weekStartIndex 2 give 29 and 30. NO_IMAGE makes CalendarView set their image
                // view GONE.
                if (i < monthFullInfo.weekStartIndex) {
                    /*meaning the date is in the previous month*/
                    /*here I need to display in May the last week of April*/

                    DayNameWithInfo nameWithInfo = new DayNameWithInfo((monthFullInfo.preMonthMaxNumber - monthFullInfo.weekStartIndex + i + 1) + "",
                            DayType.DEACTIVATED_DAY, ImageType.NO_IMAGE);
                    returnVal[i] = nameWithInfo;
                    continue;
                }

                // Columns from weekStartIndex on count 1, 2, ...
                int myFirstDay = i + 1 - monthFullInfo.weekStartIndex;
                returnVal[i]=   new DayNameWithInfo( myFirstDay+"");
                continue;
            }

            /*here weekIndex is never 0*/
            int curDay = firstDayOfWeek + i;
            if (curDay <= monthFullInfo.myMaxDateInt)
            {

                /*It means that the month is not over*/
               returnVal[i] = new DayNameWithInfo(curDay + "");

                continue;
            }
            else
            {

                    /*the date is in the next month*/
                    int curDayNum = curDay % monthFullInfo.myMaxDateInt;

                    // curDay is at most myMaxDateInt + 6, so the modulo gives 1..6, e.g. 31 % 30 =
                    // 1. INVISIBLE keeps the image space, unlike the previous-month cells.
                    DayNameWithInfo nameWithInfo = new DayNameWithInfo(curDayNum + "",
                            DayType.DEACTIVATED_DAY, ImageType.INVISIBLE);

                    returnVal[i] = nameWithInfo;
                    continue;


            }
        }
        return returnVal;
    }

}
