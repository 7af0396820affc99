package ge.tanadgoma.mycalendar.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.activeandroid.Model;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageException;
import com.google.firebase.storage.StorageReference;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ge.tanadgoma.mycalendar.activity.MainActivity;
import ge.tanadgoma.mycalendar.db_classes.CalendarNotes;
import ge.tanadgoma.mycalendar.db_classes.CikliNotes;
import ge.tanadgoma.mycalendar.db_classes.DBHelper;
import ge.tanadgoma.mycalendar.globals.SharedPrefUtils;
import ge.tanadgoma.mycalendar.models.User;

import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Copies the signed-in user's data (a User as JSON) to and from cloud storage, at
 * users/UID/user.json. Signed out, nothing is uploaded.
 */
public class FirebaseStorageHelper {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final long MAX_USER_BYTES = 10L * 1024 * 1024;

    // The fields of the ORM's Model (the row id) stay out of the copy, so restored rows get new
    // ids instead of overwriting the rows that hold those ids here.
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaringClass() == Model.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private static StorageReference userReference() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null)
            return null;
        return FirebaseStorage.getInstance().getReference("users/" + user.getUid() + "/user.json");
    }

    public static User getUserLocal(Context context) {
        User user = new User();
        user.cycles = DBHelper.getAllCikliNotes();
        user.notes = DBHelper.getAllCalendarNotes();
        for (Map.Entry<String, ?> setting : SharedPrefUtils.prefs(context).getAll().entrySet()) {
            Object value = setting.getValue();
            if (value instanceof Long)
                user.longs.put(setting.getKey(), (Long) value);
            else if (value instanceof Boolean)
                user.booleans.put(setting.getKey(), (Boolean) value);
            else if (value instanceof String)
                user.strings.put(setting.getKey(), (String) value);
        }
        return user;
    }

    public static void saveUserCloud(User user) {
        StorageReference reference = userReference();
        if (reference != null)
            reference.putBytes(GSON.toJson(user).getBytes(UTF8));
    }

    /**
     * Calls back with the saved user, or null. success is false when signed out or when the
     * lookup failed; nothing saved yet still counts as a successful lookup.
     */
    public static void recoverUserCloud(final DataCallback<User> callback) {
        StorageReference reference = userReference();
        if (reference == null) {
            callback.onDone(false, null);
            return;
        }
        reference.getBytes(MAX_USER_BYTES).addOnCompleteListener(new OnCompleteListener<byte[]>() {
            @Override
            public void onComplete(Task<byte[]> task) {
                if (task.isSuccessful()) {
                    callback.onDone(true, GSON.fromJson(new String(task.getResult(), UTF8), User.class));
                } else {
                    Exception e = task.getException();
                    callback.onDone(e instanceof StorageException
                            && ((StorageException) e).getErrorCode() == StorageException.ERROR_OBJECT_NOT_FOUND, null);
                }
            }
        });
    }

    /**
     * Adds the user's cycles and notes to the database and writes its settings over the local
     * ones.
     */
    public static void setUserLocal(Context context, User user) {
        DBHelper.insertCikliNotes(user.cycles);
        DBHelper.insertCalendarNotes(user.notes);
        DBHelper.resetDbToCalendar();
        SharedPreferences.Editor editor = SharedPrefUtils.prefs(context).edit();
        for (Map.Entry<String, Long> setting : user.longs.entrySet())
            editor.putLong(setting.getKey(), setting.getValue());
        for (Map.Entry<String, Boolean> setting : user.booleans.entrySet())
            editor.putBoolean(setting.getKey(), setting.getValue());
        for (Map.Entry<String, String> setting : user.strings.entrySet())
            editor.putString(setting.getKey(), setting.getValue());
        editor.apply();
    }

    /**
     * Unites the local cycles and notes with the saved ones (a local one wins on the same day),
     * fills the settings missing locally from the saved ones, and uploads the result. Calls back
     * false, changing nothing, when the saved copy could not be read.
     */
    public static void mergeUserLocalWithCloud(final Context context, final DataCallback<Boolean> callback) {
        recoverUserCloud(new DataCallback<User>() {
            @Override
            public void onDone(boolean success, User saved) {
                if (!success) {
                    callback.onDone(false, false);
                    return;
                }
                if (saved != null) {
                    User local = getUserLocal(context);
                    Set<Long> days = new HashSet<>();
                    for (CikliNotes cycle : local.cycles)
                        days.add(cycle.timeInMilli);
                    for (Iterator<CikliNotes> it = saved.cycles.iterator(); it.hasNext(); )
                        if (days.contains(it.next().timeInMilli))
                            it.remove();
                    days.clear();
                    for (CalendarNotes note : local.notes)
                        days.add(note.time);
                    for (Iterator<CalendarNotes> it = saved.notes.iterator(); it.hasNext(); )
                        if (days.contains(it.next().time))
                            it.remove();
                    Set<String> settings = SharedPrefUtils.prefs(context).getAll().keySet();
                    saved.longs.keySet().removeAll(settings);
                    saved.booleans.keySet().removeAll(settings);
                    saved.strings.keySet().removeAll(settings);
                    setUserLocal(context, saved);
                    // The bleeding days may have come with the saved answers.
                    MainActivity.GAMONADENI_DGEEBI = (int) SharedPrefUtils.getBleedingDays(context);
                }
                saveUserCloud(getUserLocal(context));
                callback.onDone(true, true);
            }
        });
    }
}
