/*
 * An ActiveAndroid row in table "notes" for one day: a timestamp, free text and four symptom
 * levels packed one character each into a string. getSymptoms and setSymptoms convert between that
 * string and an int array, where 'x' stands for -1. Rows sort by time, and a static query loads
 * those strictly between two times.
 */
package ge.tanadgoma.mycalendar.db_classes;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

@Table(name = "notes")
public class CalendarNotes extends Model implements Comparable<CalendarNotes> {

    @Column(name = "time")
    public long time;

    @Column(name = "note")
    public String note = "";

    // this is string containing one symptom level character per symptom
    // default symptom level == -1 == 'not selected' == x
    @Column(name = "symptoms")
    public String symptoms = "xxxx";

    // Empty constructor needed by the ORM superclass
    public CalendarNotes() {
    }

    public CalendarNotes(long day) {
        setTime(day);
    }

    public void setSymptoms(String st) {
        symptoms = st;
    }

    public String getSymptomsString() {
        return symptoms;
    }

    @Override
    public int compareTo(CalendarNotes cl2) {
        // Explicit comparisons rather than subtracting two longs, which could overflow an int
        // result; order is ascending by time.
        if (cl2.time > this.time) {
            return -1;
        } else if (cl2.time < this.time) {
            return 1;
        } else
            return 0;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Reads the first four characters, so the stored string must hold at least four; e.g. "x3x0"
     * gives [-1, 3, -1, 0].
     */
    public int[] getSymptoms() {
        int[] symptoms = new int[]{-1, -1, -1, -1};

        char symptomLevels[] = this.symptoms.toCharArray();

        for (int i = 0; i < 4; i++) {
            if (symptomLevels[i] != 'x')
                symptoms[i] = Character.getNumericValue(symptomLevels[i]);
        }

        return symptoms;
    }

    public void setSymptoms(int[] symptoms) {
        // One character per element only while levels are 0 to 9; e.g. [2, -1, 0, 5] becomes
        // "2x05". The array length is not checked against four.
        StringBuilder s = new StringBuilder();

        for (int symptom : symptoms) {
            if (symptom == -1)
                s.append('x');
            else
                s.append(symptom);
        }

        this.symptoms = s.toString();
    }

    public boolean hasData() {
        // True when there is text or any symptom differs from the default "xxxx".
        return note.length() > 0 || !symptoms.equals("xxxx");
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public static List<CalendarNotes> getAllChildModelInRange(long from, long to) {
        List<CalendarNotes> result = new ArrayList<>();
        try {
            ActiveAndroid.beginTransaction();
            // Both bounds are exclusive; on any exception the empty list created above is
            // returned.
            result = new Select().all().from(CalendarNotes.class).where("time > ?", from).where("time < ?", to).execute();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }

        return result;
    }

}
