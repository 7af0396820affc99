package ge.tanadgoma.mycalendar.util;

import android.content.Context;

import ge.tanadgoma.mycalendar.models.User;

// UNFINISHED: the sign-in issue completes this class.
public class FirebaseStorageHelper {
    public static User getUserLocal(Context context) { return new User(); }
    public static void saveUserCloud(User user) { }
    public static void recoverUserCloud(DataCallback<User> callback) { callback.onDone(false, null); }
    public static void setUserLocal(Context context, User user) { }
    public static void mergeUserLocalWithCloud(Context context, DataCallback<Boolean> callback) { callback.onDone(false, null); }
}
