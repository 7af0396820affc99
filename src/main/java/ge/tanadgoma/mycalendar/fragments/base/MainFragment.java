/*
 * Base class for the app's fragments. onAttach keeps the host activity as ManagerCallbacks when it
 * implements that interface. onDetach passes null to an optional SimpleCallback unless
 * removeOnDetach has switched this off, and backToVisible switches it back on. Subclasses must
 * implement onBack, and callers can attach a loose callback object, a data object and an
 * identifier.
 */
package ge.tanadgoma.mycalendar.fragments.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import ge.tanadgoma.mycalendar.fragments.manager.ManagerCallbacks;
import ge.tanadgoma.mycalendar.fragments.manager.SimpleCallback;

public abstract class MainFragment extends Fragment {

    /**
     * Stays null when the host activity does not implement ManagerCallbacks, so subclasses must
     * check it before use.
     */
    protected ManagerCallbacks mainCallbacks;
    /**
     * Defaults to the runtime class's full name, so each subclass gets its own default until
     * setIdentifier replaces it.
     */
    protected String mIdentifier = getClass().getName();

    protected boolean mEnableOnDetach = true;
    protected SimpleCallback mOnDetachCallback;
    protected Object mCallback;
    protected Object mData;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ManagerCallbacks) {
            mainCallbacks = (ManagerCallbacks) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Needs both the flag and a registered callback.
        if (mEnableOnDetach && mOnDetachCallback != null)
            mOnDetachCallback.operationCompleted(null);
    }

    public void removeOnDetach() {
        mEnableOnDetach = false;
    }

    public void addOnDetach() {
        mEnableOnDetach = true;
    }

    abstract public boolean onBack();

    public Object getCallback() {
        return mCallback;
    }

    public void setCallback(Object callback) {
        mCallback = callback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        mData = data;
    }

    public void backToVisible() {
        addOnDetach();
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public void setIdentifier(String identifier) {
        mIdentifier = identifier;
    }


    public void setOnDetachCallback(SimpleCallback onDetachCallback) {
        mOnDetachCallback = onDetachCallback;
    }
}
