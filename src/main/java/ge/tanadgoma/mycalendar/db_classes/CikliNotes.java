/*
 * An ActiveAndroid row in table "cikli_notes" holding a cycle's first day and its fertile window
 * as day offsets from that day. The constructor derives the offsets from the two given lengths
 * through countFertilDays. updateFertilDays recomputes them from one gap value. Rows sort
 * ascending by first day.
 */
package ge.tanadgoma.mycalendar.db_classes;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "cikli_notes")
public class CikliNotes extends Model implements Comparable<CikliNotes> {

    // time in milliseconds of the first day of the cycle
    @Column(name = "first_day")
    public long timeInMilli;
    @Column(name = "fertil_start_after_days")
    public int fertilStartAfterDays;
    @Column(name = "fertil_end_after_days")
    public int fertilEndAfterDays;

    // Empty constructor needed by the ORM superclass
    public CikliNotes() {
    }

    public CikliNotes(long timeInMilli, int cikliLatency, int cicliLength) {
        setTimeInMilli(timeInMilli);

        // Latency is reduced by one first; e.g. latency 28 and length 28 give start 27 - 18 = 9
        // and end 28 - 11 = 17.
        countFertilDays(cikliLatency - 1, cicliLength);
    }

    // cycle might be changed. update days that are fertil
    public void updateFertilDays(int cycleGap) {
        // Unlike the constructor, the gap is used without subtracting one, so gap 28 gives start
        // 10 and end 17.
        countFertilDays(cycleGap, cycleGap);
    }

    // calculates fertile days
    private void countFertilDays(int cikliLatency, int cicliLength) {
        fertilStartAfterDays = cikliLatency - 18;
        fertilEndAfterDays = cicliLength - 11;
    }

    /**
     * Ascending by timeInMilli, the order DBHelper.getAllCikliNotes sorts into.
     */
    @Override
    public int compareTo(CikliNotes cl2) {
        if (cl2.timeInMilli > this.timeInMilli) {
            return -1;
        } else if (cl2.timeInMilli < this.timeInMilli) {
            return 1;
        } else
            return 0;
    }

    public long getTimeInMilli() {
        return timeInMilli;
    }

    public void setTimeInMilli(long timeInMilli) {
        this.timeInMilli = timeInMilli;
    }

    public int getFertilStartAfterDays() {
        return fertilStartAfterDays;
    }

    public void setFertilStartAfterDays(int fertilLatency) {
        this.fertilStartAfterDays = fertilLatency;
    }

    public int getFertilEndAfterDays() {
        return fertilEndAfterDays;
    }

    public void setFertilEndAfterDays(int fertilCycleLength) {
        this.fertilEndAfterDays = fertilCycleLength;
    }
}
