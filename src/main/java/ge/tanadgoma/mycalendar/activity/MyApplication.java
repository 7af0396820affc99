package ge.tanadgoma.mycalendar.activity;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.google.firebase.FirebaseApp;

public class MyApplication extends MultiDexApplication {

	private static MyApplication mInstance;

	public static long tik = 0;
	/**
	 * Logs milliseconds since the previous call, using msg as the log tag. The first call measures
	 * from the epoch, since tik starts at 0.
	 */
	public static void tick(String msg) {
		Log.d(msg, " " + (System.currentTimeMillis() - tik));
		tik = System.currentTimeMillis();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;

		// Initialize ActiveAndroid
		Configuration.Builder configurationBuilder = new Configuration.Builder(this);
		// Sets the database file name before any model is used.
		Configuration configuration = configurationBuilder.setDatabaseName("tanadgoma.db").create();

		ActiveAndroid.initialize(configuration);

		// On a device Firebase's own content provider has set it up already and this returns that
		// app; Robolectric creates no manifest providers, so here this call sets it up.
		FirebaseApp.initializeApp(this);

	}
	public static synchronized MyApplication getInstance() {
		return mInstance;
	}
}
