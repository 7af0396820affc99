/*
 * Hosts one MainFragment at a time in R.id.u_main_container and handles back navigation.
 * mCurrentFragment is the shared state that tracks the fragment on top. addFragment builds the new
 * fragment by reflection and passes on the data and callback of the fragment it replaces. It then
 * tags the new fragment and either stacks it on top (FragmentWithKeepPrevious) or clears the
 * container and replaces everything. A stacked fragment gets a detach callback that makes the
 * fragment below it current again. onBackPressed lets a FragmentWithBackAction decide what
 * happens. After a 200 ms delay it then either removes the stacked fragment or opens the fragment
 * that one names as its back target.
 */
package ge.tanadgoma.mycalendar.fragments.manager;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.activity.BaseActivity;
import ge.tanadgoma.mycalendar.activity.MyApplication;
import ge.tanadgoma.mycalendar.fragments.base.MainFragment;
import ge.tanadgoma.mycalendar.fragments.functional.FragmentWithBackAction;
import ge.tanadgoma.mycalendar.fragments.functional.FragmentWithKeepPrevious;
import ge.tanadgoma.mycalendar.fragments.functional.FragmentWithMultipleState;
import ge.tanadgoma.mycalendar.fragments.functional.IOnFocusListenable;
import ge.tanadgoma.mycalendar.util.KeyboardUtils;

import java.util.List;
import java.util.UUID;

public abstract class ManagerActivity extends BaseActivity implements ManagerCallbacks {
    /**
     * Default callback and data for new fragments. They are used only when there is no current
     * fragment, because the current fragment's values are set after these and replace them.
     */
    protected Object mCallback;
    protected MainFragment mCurrentFragment;
    protected Object mData;
    /**
     * The last fragment built by addFragment. clearData acts on this one, which after a detach
     * callback may no longer be mCurrentFragment.
     */
    protected MainFragment fragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void addFragment(Class fragemnt, Bundle args) {
        MyApplication.tick("add fragemnt " + fragemnt.getSimpleName());
        try {
            // Reflection needs a public no-argument constructor on the fragment class.
            fragment = (MainFragment) Class.forName(fragemnt.getName()).getConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //if one instance
        if (!(fragment instanceof FragmentWithMultipleState) && find(fragment.getIdentifier()) != null)
            return;
        // The order matters. If mData is X and the current fragment holds Y, the new fragment ends
        // up with Y. The same happens for the callback.
        if (mData != null)
            fragment.setData(mData);
        if (mCurrentFragment != null)
            fragment.setData(mCurrentFragment.getData());
        if (mCallback != null)
            fragment.setCallback(mCallback);
        if (mCurrentFragment != null)
            fragment.setCallback(mCurrentFragment.getCallback());
        if (mCurrentFragment != null)
            mCurrentFragment.removeOnDetach();
        mCurrentFragment = fragment;
        if (args != null)
            mCurrentFragment.setArguments(args);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        syncHeader(mCurrentFragment);

        // A single-instance fragment is tagged with its class name, which is the identifier the
        // duplicate check above looks up. Each FragmentWithMultipleState gets a random UUID, so
        // any number of them can exist together.
        String tag;
        if (fragment instanceof FragmentWithMultipleState)
            tag = UUID.randomUUID().toString();
        else
            tag = fragment.getClass().getName();
        this.fragment.setIdentifier(tag);
        if (fragment instanceof FragmentWithKeepPrevious) {
            // The fragment is added on top and the earlier fragments stay in the container.
            // executePendingTransactions runs the commit at once, so find and getCurrentFragment
            // see the new fragment right away.
            ft.add(R.id.u_main_container, fragment, tag);
            ft.commit();
            fm.executePendingTransactions();
        } else {
            // clearContainer commits its own removal first. Both transactions are then run by
            // executePendingTransactions.
            clearContainer();
            ft.replace(R.id.u_main_container, fragment, tag);
            ft.commit();
            fm.executePendingTransactions();
        }
        if (mCurrentFragment instanceof FragmentWithKeepPrevious)
            // when this fragment is detached, the one beneath it becomes current again
            mCurrentFragment.setOnDetachCallback(new SimpleCallback() {
                @Override
                public void operationCompleted(Object o) {
                    // Looks the fragment up again through the container rather than keeping a
                    // reference to the one below.
                    mCurrentFragment = getCurrentFragment();
                    syncHeader(mCurrentFragment);
                    mCurrentFragment.backToVisible();
                }
            });
    }

    /**
     * Returns null when no fragment has this tag.
     */
    public MainFragment find(String tag) {
        return (MainFragment) getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void syncHeader(MainFragment fragment) {
    }


    public void clearData() {
        fragment.setData(null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mCurrentFragment instanceof IOnFocusListenable)
            ((IOnFocusListenable) mCurrentFragment).onWindowFocusChanged(hasFocus);
    }

    @Override
    public void backPressed() {
        onBackPressed();
    }

    void clearContainer() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // This list covers every fragment the manager holds, not only those in the container. The
        // loop skips null entries.
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment frag : fragments) {
                if (frag != null)
                    transaction.remove(frag);
            }
            // The commit is asynchronous. The fragments are gone only after the pending
            // transactions run.
            transaction.commit();
        }
    }

    public void removeFromStack(String identifier) {

        // Looks the fragment up by the identifier tag given to it in addFragment.
        MainFragment currentFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag(identifier);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fadein, R.anim.fadeout);
        ft.remove(currentFragment).commit();
    }

    protected MainFragment getCurrentFragment() {
        return (MainFragment) getSupportFragmentManager().findFragmentById(R.id.u_main_container);
    }

    @Override
    public void onBackPressed() {
        // A FragmentWithBackAction handles back itself. If its onBack returns false, nothing
        // happens, and the system default runs only for other fragments.
        if (mCurrentFragment != null && mCurrentFragment instanceof FragmentWithBackAction) {
            if (mCurrentFragment.onBack()) {
                if (mCurrentFragment instanceof FragmentWithKeepPrevious) {
                    syncHeader(mCurrentFragment);
                    if (mCurrentFragment != null && mCurrentFragment.getContext() != null & mCurrentFragment.getView() != null)
                        KeyboardUtils.close(mCurrentFragment.getContext(), mCurrentFragment.getView());

                    // The runnable reads mCurrentFragment when it runs, 200 ms later, not when
                    // back was pressed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            removeFromStack(mCurrentFragment.getIdentifier());
                        }
                    }, 200);
                } else {
                    if (mCurrentFragment != null && mCurrentFragment.getContext() != null & mCurrentFragment.getView() != null)
                        KeyboardUtils.close(mCurrentFragment.getContext(), mCurrentFragment.getView());
                    // This path opens the back target through addFragment with no arguments. For a
                    // fragment that doesn't keep the previous one, that clears the container and
                    // replaces it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mCurrentFragment instanceof FragmentWithBackAction)
                                addFragment(((FragmentWithBackAction) mCurrentFragment).getBackFragment(), null);
                        }
                    }, 200);
                }
            }
        } else {
            super.onBackPressed();
        }
    }

}
