package ge.tanadgoma.mycalendar.models;

import ge.tanadgoma.mycalendar.db_classes.CalendarNotes;
import ge.tanadgoma.mycalendar.db_classes.CikliNotes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a restore needs: the cycles, the day notes and every setting of SharedPrefUtils (the
 * questionnaire answers among them), the settings kept by value type so they come back as such.
 */
public class User {
    public List<CikliNotes> cycles = new ArrayList<>();
    public List<CalendarNotes> notes = new ArrayList<>();
    public Map<String, Long> longs = new HashMap<>();
    public Map<String, Boolean> booleans = new HashMap<>();
    public Map<String, String> strings = new HashMap<>();
}
