/*
 * Static cycle helpers: pick the latest cycle before an instant, expand a cycle's fertile offsets
 * into day timestamps through CL, and turn fertile days after a cycle start into a range label.
 */
package ge.tanadgoma.mycalendar.fragments.calendar.calendar_db_logic;

import ge.tanadgoma.mycalendar.db_classes.CikliNotes;

import java.util.List;

public class DbToCalStaticInfo {

    /**
     * Takes the first fertile day after the cycle start and counts every further later entry;
     * three later entries give the first day plus a range of 2 days.
     */
    public static String getFertilDaysRangeTextFromCikliInfo(CikliNotes lastCikli, List<Long> fertilDays){
        if(lastCikli == null){
            return "";
        }
        long firstFertile = -1;
        int fertilDayAmount = 0;

        for(int i = 0; i < fertilDays.size(); i++){
            if(lastCikli.getTimeInMilli() < fertilDays.get(i)){
                if(firstFertile < 0){
                    firstFertile = fertilDays.get(i);
                }else{
                    fertilDayAmount++;
                }
            }
        }

        // firstFertile keeps its -1 start value when no day is later, so no label is built.
        if(firstFertile > 0){
            return CL.getStringForFertilDayRange(firstFertile, fertilDayAmount);
        }

        return "";
    }

    /**
     * Returns the highest-index note strictly before time; on a list sorted by time that is the
     * latest one. Null when none.
     */
    public static CikliNotes getLastCikli(long time, List<CikliNotes> myCikliNotes){
        int lastIndex = -1;

        for(int i = 0; i < myCikliNotes.size(); i++){
            if(time > myCikliNotes.get(i).getTimeInMilli()){
                lastIndex = i;
            }
        }

        if(lastIndex >= 0){
            return myCikliNotes.get(lastIndex);
        }
        return null;
    }

    public static List<Long> getFertilcDayInfoFromCikli(CikliNotes cikli){
        final int fertilStartAfterDay = cikli.getFertilStartAfterDays();
        final int fertilEndAfterDays = cikli.getFertilEndAfterDays();
        // Fertile days span offsets start+1 to end: start 12 and end 16 give offsets 13 to 16,
        // four days.
        final int fertilLength = fertilEndAfterDays - fertilStartAfterDay;

        long fertilDayInCurrentCikli = CL.getDayTimeAfterNDays(cikli.getTimeInMilli(), fertilStartAfterDay);

        return CL.getDayListFromDay(fertilDayInCurrentCikli, fertilLength);
    }
}
