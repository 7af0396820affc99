/*
 * Static helpers around ActiveAndroid queries for cycle rows, day notes and information content. A
 * DbToCalendar is built lazily from the sorted cycle rows and cached in a static field. resetApp
 * drops the cache itself, while callers that change cycle rows in other ways must call
 * resetDbToCalendar so the next getDbToCalendar rebuilds it. The insert helpers save a whole list
 * inside one transaction.
 */
package ge.tanadgoma.mycalendar.db_classes;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import ge.tanadgoma.mycalendar.activity.MainActivity;
import ge.tanadgoma.mycalendar.fragments.calendar.calendar_db_logic.DbToCalendar;
import ge.tanadgoma.mycalendar.fragments.information.models.CategoryInnerContent;
import ge.tanadgoma.mycalendar.fragments.information.models.InfoCategoryHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DBHelper {
    // The below logic carries all logic that needs interaction with database.
    // to store a database instance(conversion of database data to drawable data)
    static DbToCalendar dbToCalendar = null;

    // returns list of all existing elements
    public static List<CalendarNotes> getAllCalendarNotes() {
        // Unsorted, with no try, so query errors reach the caller.
        return new Select().all().from(CalendarNotes.class).execute();

    }

    // dbToCalendar should be recreated in case if database to calendar temporary storage changes
    public static void resetDbToCalendar() {
        dbToCalendar = null;
    }

    // returns list of all existing elements, sorted
    public static List<CikliNotes> getAllCikliNotes() {
        List<CikliNotes> cikliNotes = null;
        try {
            // On a query failure an empty list is returned; otherwise rows are sorted ascending by
            // first day.
            cikliNotes = new Select().all().from(CikliNotes.class).execute();
        } catch (Exception e) {
            e.printStackTrace();
            cikliNotes = new ArrayList<>();
        }
        if (cikliNotes != null)
            Collections.sort(cikliNotes);

        return cikliNotes;
    }

    public static void insertCikliNotes(List<CikliNotes> cikliNotes) {
        // setTransactionSuccessful is reached only if every save succeeds; otherwise
        // endTransaction closes it without marking success, so the SQLite transaction rolls back,
        // and the exception is only printed.
        ActiveAndroid.beginTransaction();
        try {
            for (CikliNotes cikli : cikliNotes)
                cikli.save();

            ActiveAndroid.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public static void insertCalendarNotes(List<CalendarNotes> cikliNotes) {
        ActiveAndroid.beginTransaction();
        try {
            for (CalendarNotes note : cikliNotes)
                note.save();

            ActiveAndroid.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Clears both calendar tables and the cache; the information tables are kept.
     */
    public static void resetApp() {
        new Delete().from(CikliNotes.class).execute();
        new Delete().from(CalendarNotes.class).execute();
        dbToCalendar = null;
    }

    public static List<InfoCategoryHeader> getInfoModels() {

        // Wrapped in a transaction; on failure the empty list is returned.
        ActiveAndroid.beginTransaction();

        List<InfoCategoryHeader> categories = new ArrayList<>();

        try {
            categories = new Select().all().from(InfoCategoryHeader.class).execute();
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }

        return categories;
    }

    public static void deleteAllInfoModels() {
        new Delete().from(InfoCategoryHeader.class).execute();
    }

    public static CategoryInnerContent getInnerContent(int id) {

        // executeSingle gives null when no row has this id.
        return new Select().from(CategoryInnerContent.class).where("category_inner_content_id = ?", id).executeSingle();
    }

    public static void deleteAllCategoryInnerModels() {
        new Delete().from(CategoryInnerContent.class).execute();
    }

    public static void deleteCalendarInfo() {
        // Deletes only cycle rows and leaves dbToCalendar cached.
        new Delete().from(CikliNotes.class).execute();
    }

    public static DbToCalendar getDbToCalendar() {
        if (dbToCalendar == null) {
            // Uses the cycle rows as sorted by getAllCikliNotes and the constant
            // MainActivity.GAMONADENI_DGEEBI.
            dbToCalendar = new DbToCalendar(getAllCikliNotes(), MainActivity.GAMONADENI_DGEEBI);
        }
        return dbToCalendar;
    }
}
