package ge.tanadgoma.mycalendar.fragments.calendar.calendar_db_logic;

import ge.tanadgoma.mycalendar.db_classes.CalendarNotes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

//Parse data from db and return info for certain days for presentation on app
public class CalendarNoteParse {
    /**
     * Stays null until setMonth runs. Until then addNote, getNotedDays and getInfoForDay throw.
     */
    List<CalendarNotes> currentMonthNotes;

    public void addNote(CalendarNotes note){
        currentMonthNotes.add(note);
        // Re-sorted after every insert using CalendarNotes' natural ordering.
        Collections.sort(currentMonthNotes);
    }

    public void getCurrentMonthNote(){

    }

    public void setMonth(Calendar curMonth){
        // Bounds are 1 ms before the month's first midnight and the next month's first midnight.
        long monthStart = CL.getMonthNoteTimeStart(curMonth);
        long monthEnd = CL.getMonthNoteTiemEnd(curMonth);
        currentMonthNotes = CalendarNotes.getAllChildModelInRange(monthStart, monthEnd);
    }

    public List<Integer> getNotedDays(){
        List<Integer> notedDays = new ArrayList<>();
        Calendar cur = Calendar.getInstance();
        for(int i = 0; i < currentMonthNotes.size(); i++){
            CalendarNotes note = currentMonthNotes.get(i);

            // Only notes with data count. A day appears twice if two such notes fall on it.
            if(note.hasData()){
                cur.setTimeInMillis(note.getTime());
                notedDays.add(cur.get(Calendar.DAY_OF_MONTH));
            }
        }

        return notedDays;
    }

    //if not found then return new CalendarNotes for that day
    public CalendarNotes getInfoForDay(Calendar mCal){
        // Matches on the exact local-midnight millisecond, so notes must be stored at day start. A
        // new note returned here is not added to the list.
        long data = CL.getDayMilliForCalendar(mCal);

        for(CalendarNotes info : currentMonthNotes){
            if(data == info.getTime()){
                return info;
            }
        }

        return new CalendarNotes(data);
    }

    //simplier than Calendar version
    //returns the first note on that day of month, null if none
    public CalendarNotes getInfoForDay(int day){
        // Compares only day of month, ignoring month and year. This relies on the list holding a
        // single month.
        Calendar cur = Calendar.getInstance();

        for(CalendarNotes info : currentMonthNotes){
            cur.setTimeInMillis(info.getTime());
            if(cur.get(Calendar.DAY_OF_MONTH) == day){
                return info;
            }
        }

        return null;
    }
}
