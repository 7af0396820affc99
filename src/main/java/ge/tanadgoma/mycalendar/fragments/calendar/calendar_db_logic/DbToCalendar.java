/*
 * Builds, from sorted cycle-start notes, timestamp lists of fertile and gamonadeni days for every
 * cycle, then cuts them into day-of-month lists for the month passed to setMonth. setNewCikliStart
 * validates a new cycle start against the previous start and recent cycle lengths before saving
 * it, appending it and extending the timestamp lists. The per-month lists stay null until setMonth
 * runs and are not rebuilt after a new cycle until setMonth is called again.
 */
package ge.tanadgoma.mycalendar.fragments.calendar.calendar_db_logic;

import android.app.Activity;

import ge.tanadgoma.mycalendar.db_classes.CikliNotes;
import ge.tanadgoma.mycalendar.globals.SharedPrefUtils;
import ge.tanadgoma.mycalendar.util.FirebaseStorageHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class DbToCalendar {
    /**
     * Accepted range, in days, for the gap between the previous cycle start and a new one.
     */
    public static final int MIN_DIF_BETWEEN_CIKLI_DURATIONS = 21;//normaluri
    public static final int MAX_DIF_BETWEEN_CIKLI_DURATIONS = 38;
    /**
     * Largest allowed spread, in days, between the longest and shortest of the recent cycle
     * lengths plus the new one.
     */
    public static final int MAX_CIKLI_DURATION_DIFF = 7;
    /**
     * Number of most recent cycle lengths compared against a new one.
     */
    public static final int MONTH_ENOUGH_TO_GET_CIKLI_PREDICTION = 6;

    //Current month cikli-days , ovol-fertil days etc
    List<Integer>   cikliDaysForMonth,
                    fertilDaysForMonth,
                    ovolDaysForMonth,
                    gamonadeniDaysForMonth;

    private List<CikliNotes> myCikliNotes = new ArrayList<>();
    /**
     * Day timestamps gathered across all cycles, in the order the cycles were processed.
     */
    private List<Long>  fertilDays = new ArrayList<>(),
                        ovolDays = new ArrayList<>(),
                        gamonadeniDays = new ArrayList<>();
    private int nDayGamonadeni = 0;

    public DbToCalendar(List<CikliNotes> cikliNotes, int nDayGamonadeuli){
        nDayGamonadeni = nDayGamonadeuli;
        // With a null list, no day lists are built and myCikliNotes stays empty.
        if(cikliNotes == null){
            return;
        }
        // The caller's list object is kept, so the in-place sort and later appends are seen
        // through it too.
        myCikliNotes = cikliNotes;
        Collections.sort(myCikliNotes);
        initMyInfo();
    }

    //Must init this to get current month info
    public void setMonth(Calendar curMonth){
        // Both bounds are exclusive, from CL's month helpers, so every instant of the month
        // qualifies.
        final long curCalendarFirstDay = CL.getMonthNoteTimeStart(curMonth);
        final long curCalendarLastDay = CL.getMonthNoteTiemEnd(curMonth);
        initCikliDaysForMonth(curCalendarFirstDay, curCalendarLastDay);
        initFertilDaysForMonth(curCalendarFirstDay, curCalendarLastDay);
        initOvolDaysForMonth(curCalendarFirstDay, curCalendarLastDay);
        initGamonadeniDaysForMonth(curCalendarFirstDay, curCalendarLastDay);
    }

    private void resetInfoForNewCikli(CikliNotes newCikli){
        getMyCikliNotes().add(newCikli);
        initInfoForCikli(newCikli);
    }

    private void initCikliDaysForMonth(long startDate, long endDate){
        List<Long> res = new ArrayList<>();

        for(int i = 0; i < getMyCikliNotes().size(); i++){
            long cur = getMyCikliNotes().get(i).getTimeInMilli();
            if(cur > startDate && cur < endDate){
                res.add(cur);
            }
        }

        List<Integer> monthDaysInfo = CL.getMonthDaysForDateMillis(res);

        // Clearing before replacing also empties any list a caller got earlier from
        // getCikliDaysForMonth.
        if(cikliDaysForMonth != null){
            cikliDaysForMonth.clear();
        }
        cikliDaysForMonth = new ArrayList<>();
        cikliDaysForMonth.addAll(monthDaysInfo);
    }
    private void initFertilDaysForMonth(long startDate, long endDate){
        fertilDaysForMonth = getMonthDaysBetweenDates(fertilDays, startDate, endDate);
    }
    private void initOvolDaysForMonth(long curCalendarFirstDay, long curCalendarLastDay){
        ovolDaysForMonth = getMonthDaysBetweenDates(getOvolDays(), curCalendarFirstDay, curCalendarLastDay);
    }
    private void initGamonadeniDaysForMonth(long start, long end){
        gamonadeniDaysForMonth = getMonthDaysBetweenDates(gamonadeniDays, start, end);
    }
    private List<Integer> getMonthDaysBetweenDates(List<Long> info, long start, long end){
        List<Long> curMonth = cutDates(info, start, end);
        return CL.getMonthDaysForDateMillis(curMonth);
    }

    /**
     * Strict comparisons on both sides, matching the exclusive bounds from setMonth.
     */
    private List<Long> cutDates(List<Long> info, long start, long end){
        List<Long> res = new ArrayList<>();
        for(int i = 0; i < info.size(); i++){
            final long cur = info.get(i);
            if(cur > start && cur < end){
                res.add(cur);
            }
        }

        return res;
    }

    private void initMyInfo(){
        for(int i = 0; i < getMyCikliNotes().size(); i++){
            initInfoForCikli(getMyCikliNotes().get(i));
        }
    }

    //Add gamonadeni and fertil days for cikli
    private void initInfoForCikli(CikliNotes cykle){
        addInfoToGamonadeniDays(cykle);
        addInfoToFertilDays(cykle);
    }
    private void addInfoToGamonadeniDays(CikliNotes cykle ){
        // Marks the nDayGamonadeni days after the cycle start, excluding the start day: 5 gives
        // start+1 through start+5.
        List<Long> newDays = CL.getDayListFromDay(cykle.getTimeInMilli(), nDayGamonadeni);
        getGamonadeniDays().addAll(newDays);
    }
    private void addInfoToFertilDays(CikliNotes cykle){
        getFertilDays().addAll(DbToCalStaticInfo.getFertilcDayInfoFromCikli(cykle));
    }

    public List<Long> getFertilDays(){
        if(fertilDays == null){
            fertilDays = new ArrayList<>();
        }
        return fertilDays;
    }
    public List<Long> getOvolDays(){
        if(ovolDays == null){
            ovolDays = new ArrayList<>();
        }
        return ovolDays;
    }
    public List<Long> getGamonadeniDays(){
        if(gamonadeniDays == null){
            gamonadeniDays = new ArrayList<>();
        }
        return gamonadeniDays;
    }

    public List<CikliNotes> getMyCikliNotes() {
        return myCikliNotes;
    }

    public List<Integer> getCikliDaysForMonth() {
        return cikliDaysForMonth;
    }

    public List<Integer> getFertilDaysForMonth() {
        return fertilDaysForMonth;
    }

    public List<Integer> getOvolDaysForMonth() {
        return ovolDaysForMonth;
    }

    public List<Integer> getGamonadeniDaysForMonth() {
        return gamonadeniDaysForMonth;
    }

    /**
     * Returns the first entry in list order that, shifted by the offset, lies after now, or 0 when
     * none does.
     */
    public long getUpComingEventFertileDay(long timeZoneDifference) {
        long cur = System.currentTimeMillis();
        for(int i = 0; i < getFertilDays().size(); i++){
            long futureFertilDay = getFertilDays().get(i) + timeZoneDifference;
            if(cur < futureFertilDay){
                return futureFertilDay;
            }

        }

        return 0;
    }

    public long getCycleDay(long timeZoneDifference) {
        if(myCikliNotes == null || myCikliNotes.size() < 1){
            return 0;
        }

        // The last list element is the latest start after sorting, or the most recently added one.
        return myCikliNotes.get(myCikliNotes.size() - 1).getTimeInMilli() + timeZoneDifference;
    }

    public int getLastCikliTimeDifInDays() {

        long cur = System.currentTimeMillis();
        CikliNotes lastCikli = getLastCikli(cur);

        if(lastCikli == null){
            return -1;
        }

        // Days since that start, rounded up; -1 when no start precedes now.
        return CL.getDayDifferenceForDates(lastCikli.getTimeInMilli(), cur);
    }

    private CikliNotes getLastCikli(long timeMilli){
        return DbToCalStaticInfo.getLastCikli(timeMilli, getMyCikliNotes());
    }

    public int getLastGamonadeniDgeAmount() {
        return nDayGamonadeni;
    }

    public String getFertilDayRangeText() {
        return DbToCalStaticInfo.getFertilDaysRangeTextFromCikliInfo(getLastCikli(System.currentTimeMillis()),
                getFertilDays());
    }

    //-1 - no input data
    //-2 - diff is too small or too big
    //-3 - difference between cycle durations is too big
    private static final int RET_NO_DATA_GOT = -1, RET_CYCLE_LENGTH_TOO_SMALL_OR_BIG = -2, RET_DURATIONS_DIF_TOO_BIG = -3;
    /**
     * Checks run in order: no previous start or an earlier date gives -1, a gap outside 21 to 38
     * days gives -2, and too wide a spread gives -3. With recent lengths 28, 29, 27, 30, 28, 29, a
     * new 33 gives 33 - 27 = 6 and passes, while 35 gives 8 and returns -3. When there are too few
     * notes, the list holds only the new gap, so the spread is 0.
     */
    public int setNewCikliStart(long cikliStartDayTime, Activity activity){
        int newCikliTimeDif = getLastCikliDurationForNewCikliStartAt(cikliStartDayTime);

        if(getMyCikliNotes() == null || getMyCikliNotes().size() < 1 || newCikliTimeDif < 0){
            return RET_NO_DATA_GOT;
        }
        if(newCikliTimeDif > MAX_DIF_BETWEEN_CIKLI_DURATIONS || newCikliTimeDif < MIN_DIF_BETWEEN_CIKLI_DURATIONS){
            return RET_CYCLE_LENGTH_TOO_SMALL_OR_BIG;
        }
        //Check if cycle length difference not too big
        {
            List<Integer> lastDurations = getLastCikliDurations(MONTH_ENOUGH_TO_GET_CIKLI_PREDICTION);
            lastDurations.add(newCikliTimeDif);
            int biggestDif = Collections.max(lastDurations);
            int smallestDif = Collections.min(lastDurations);
            if((biggestDif - smallestDif) > MAX_CIKLI_DURATION_DIFF){
                return RET_DURATIONS_DIF_TOO_BIG;
            }
        }
        //create new cikli and save it
        int cycleLen = (int) SharedPrefUtils.getCycleLength(activity);

        // The fertile window is stored as offsets from cycleLen - 2 to cycleLen + 2 days after the
        // start.
        CikliNotes newCikli = new CikliNotes(cikliStartDayTime, cycleLen - 2, cycleLen + 2);
        newCikli.save();
        resetInfoForNewCikli(newCikli);
        // Persists after the local save and the list update, using the stored user data for this
        // activity.
        FirebaseStorageHelper.saveUserCloud(FirebaseStorageHelper.getUserLocal(activity));

        return 0;
    }
    private int getLastCikliDurationForNewCikliStartAt(long beginTime){
        if(getMyCikliNotes() == null || getMyCikliNotes().size() < 1){
            return -1;
        }

        CikliNotes lastCikli = getLastCikli( beginTime- 1); // -1 not to count as already existing
        // The comparison uses the last note in the list, the newest start.
        lastCikli = getMyCikliNotes().get(getMyCikliNotes().size() - 1);
        if(lastCikli.getTimeInMilli() > beginTime){
            return -1;
        }
        if(lastCikli == null){
            return -1;
        }
        return CL.getDayDifferenceForDates(lastCikli.getTimeInMilli(), beginTime);
    }

    //If amount >= lastCikliElementsAmount return empty array
    private ArrayList<Integer> getLastCikliDurations(int amount){
        ArrayList<Integer> ret = new ArrayList<>();
        if(getMyCikliNotes().size() <= amount){
            return ret;
        }

        for(int i = 1; i <= amount; i++){
            int index = getMyCikliNotes().size() - i;
            ret.add(CL.getDayDifferenceForDates(getMyCikliNotes().get(index - 1).getTimeInMilli(), getMyCikliNotes().get(index).getTimeInMilli()));
        }

        return ret;
    }
}
