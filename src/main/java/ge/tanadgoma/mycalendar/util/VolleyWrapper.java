package ge.tanadgoma.mycalendar.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

// UNFINISHED: the health-articles issue completes this class.
public class VolleyWrapper {

    public static void getCategories(Context context, DataCallback callback) {
        callback.onDone(false, null);
    }

    public static void downloadFile(Context context, String url, File target, DataCallback<String> callback) {
        callback.onDone(false, null);
    }

    public static void getImage(Context context, String url, DataCallback<Bitmap> callback) {
        callback.onDone(false, null);
    }
}
