/*
 * Shared helpers for the app's activities: one loading dialog that is reused, click-listener
 * binding by view id, fragment add and remove through the support fragment manager, a two-button
 * confirmation dialog that reports the choice through a DataCallback, a recursive tag search over
 * a view tree, and starting an activity with a cleared stack. The helpers work independently of
 * each other, except that showLoading and hideDialog share the progressDialog field.
 */
package ge.tanadgoma.mycalendar.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.util.DataCallback;

import java.util.ArrayList;

public class BaseActivity extends FragmentActivity {

    public static boolean sVisible = false;
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Holds the dialog while it is on screen; null means none is showing, so showLoading and
     * hideDialog can each be called any number of times.
     */
    private ProgressDialog progressDialog;

    /**
     * Returns the frame that holds the layout given to setContentView, without the rest of the
     * window decor.
     */
    protected View getRootView() {
        return getWindow().getDecorView().findViewById(android.R.id.content);
    }


    public void showLoading() {

        // A second call while a dialog is up does nothing, so dialogs never stack and one
        // hideDialog closes the only one.
        if (progressDialog != null)
            return;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.common_loading));
        progressDialog.show();
    }

    public void hideDialog() {
        if (progressDialog == null)
            return;
        progressDialog.dismiss();
        // Clearing the reference lets the next showLoading build a fresh dialog.
        progressDialog = null;
    }

    public void setOnClickListener(int targetViewId, View.OnClickListener onClickListener) {
        setOnClickListener(null, targetViewId, onClickListener);
    }

    public void setOnClickListener(View rootView, int targetViewId, View.OnClickListener onClickListener) {
        // With a null rootView the id is looked up in the activity's own layout; if no view has
        // that id, the call quietly does nothing.
        View targetView = rootView != null ? rootView.findViewById(targetViewId) : findViewById(targetViewId);
        if (targetView != null)
            targetView.setOnClickListener(onClickListener);
    }

    public void addFragment(int containerViewId, Fragment fragment){
        addFragment(containerViewId, fragment, false);
    }

    public void addFragment(int containerViewId, Fragment fragment, boolean animate){
        addFragment(containerViewId, fragment, null, animate);
    }

    public void addFragment(int containerViewId, Fragment fragment, String tag, boolean animate){

        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction()
                .add(containerViewId, fragment, tag);

        // The animate flag adds no animation; it only puts the transaction on the back stack, so
        // pressing Back undoes the add.
        if(animate){
            fragmentTransaction.addToBackStack(null);
        }

        // Commit is asynchronous, so the fragment is not attached when this returns; committing
        // after the activity has saved its state throws IllegalStateException.
        fragmentTransaction.commit();
    }

    public void removeFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .remove(fragment)
                .commit();
    }

    public void removeFragment(String tag) {
        // An unknown tag is ignored.
        Fragment fragment = findFragmentByTag(tag);
        if (fragment != null) {
            removeFragment(fragment);
        }
    }

    public Fragment findFragmentByTag(String fragmentTag) {
        return getSupportFragmentManager().findFragmentByTag(fragmentTag);
    }

    /**
     * Shows alart dialog with yes/no buttons
     * @param messageResourceId message resource Id
     * @param callback callback to notify upon user action
     */
    public void showYesNoDialog(int messageResourceId,final DataCallback<Boolean> callback){
        showBinaryDialog(messageResourceId, R.string.common_yes, R.string.common_no, callback);
    }

    /**
     * Shows alart dialog with two buttons
     * @param messageResourceId message resource Id
     * @param positiveResourceId positive button text resource Id
     * @param negResourceId negative button text resource Id
     * @param callback callback to notify upon user action
     */
    public void showBinaryDialog(int messageResourceId, int positiveResourceId, int negResourceId,
                                 final DataCallback<Boolean> callback){

        // The callback must not be null, because both buttons call it without a check; closing the
        // dialog with Back or a touch outside calls neither button.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this,
                R.style.AlertDialogTheme);

        dialog.setTitle("შეტყობინება");
        dialog.setMessage(getString(messageResourceId));

        dialog.setPositiveButton(getString(positiveResourceId), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                callback.onDone(true, null);
            }
        });
        dialog.setNegativeButton(getString(negResourceId), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                callback.onDone(false, null);
            }
        });
        dialog.create().show();
    }

    /**
     * Using recursivity, returns the views that match the tag within the viewGroup
     */
    public static ArrayList<View> getViewsByTag(ViewGroup viewGroup, String tag){
        ArrayList<View> matchingViews = new ArrayList<>();
        int childCount = viewGroup.getChildCount();
        // Only the children are tested, never viewGroup itself; a matching child group is added
        // after its own matching descendants, so a tagged A holding a tagged B gives [B, A].
        for(int ix=0; ix<childCount; ix++){

            final View child = viewGroup.getChildAt(ix);

            if(child instanceof ViewGroup){
                matchingViews.addAll(getViewsByTag((ViewGroup)child, tag));
            }

            final Object tagObj = child.getTag();
            // Matching uses equals, so only a tag object equal to the string matches.
            if (tagObj != null && tagObj.equals(tag)) {
                matchingViews.add(child);
            }

        }
        return matchingViews;
    }

    protected void clearStackAndStartActivity(Class activityClass){
        Intent intent = new Intent(this, activityClass);
        // With CLEAR_TOP, an instance of the target already in the task has the activities above
        // it finished and is brought forward; this activity is not finished here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
