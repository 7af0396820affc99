/*
 * Shows one yes/no toggle for the pregnancy-mode flag kept in SharedPrefUtils and writes the
 * user's choices back to it. Each onCreateView reads the stored value to set the toggle. Choosing
 * no stores false at once. Choosing yes first opens a confirmation dialog, and only its positive
 * button stores true. Declining or cancelling the dialog turns the toggle back off and leaves the
 * stored value as it was. The back control and getBackFragment both lead to SettingsFragment.
 */
package ge.tanadgoma.mycalendar.fragments.orsuloba;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.custom.YesNoQuestion;
import ge.tanadgoma.mycalendar.fragments.base.MainFragment;
import ge.tanadgoma.mycalendar.fragments.functional.FragmentWithBackAction;
import ge.tanadgoma.mycalendar.fragments.settings.SettingsFragment;
import ge.tanadgoma.mycalendar.globals.SharedPrefUtils;

public class OrsulobisRejimiFragment extends MainFragment implements FragmentWithBackAction
{
    /**
     * The toggle whose selection callback starts every write to the stored flag; it is assigned
     * only in onCreateView, so the dialog handlers need the view to exist.
     */
    YesNoQuestion orsulobisRegimi;

    private View mView;
    /**
     * Snapshot of the stored flag, taken on each onCreateView; later choices go straight to
     * preferences and do not update this field.
     */
    private boolean isOrsulobaActivated = false;
    /**
     * Kept so the button handlers can dismiss the dialog they belong to; it stays null until
     * showAlertDialog first runs.
     */
    private AlertDialog alertDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.orsulobis_rejimi_fragment, container, false);
        isOrsulobaActivated = SharedPrefUtils.getPregnancy(getActivity());
        orsulobisRegimi = (YesNoQuestion) mView.findViewById(R.id.fragment_orsulobis_regimi);

        orsulobisRegimi.activateItem(isOrsulobaActivated);
        orsulobisRegimi.clearText();
        orsulobisRegimi.setItemSelectionCallback(new YesNoQuestion.OnItemSelected() {
            @Override
            public void onItemSelected(boolean yes) {
                // Turning the mode on needs confirmation; turning it off is written immediately.
                if (yes){
                    showAlertDialog(yes);
                }
                else{
                    onOrsulobaSelected(false);
                }
            }

            @Override
            public boolean allowActivation(boolean toggled) {
                return true;
            }
        });

        mView.findViewById(R.id.u_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainCallbacks.addFragment(SettingsFragment.class, null);
            }
        });
        return mView;
    }

    /**
     * The parameter shadows the field of the same name, so only the preference is written and the
     * field keeps its onCreateView value.
     */
    private void onOrsulobaSelected(boolean isOrsulobaActivated){
        SharedPrefUtils.setPregnancy(getActivity(), isOrsulobaActivated);
    }

    @Override
    public Class getBackFragment()
    {
        return SettingsFragment.class;
    }

    /**
     * The only caller is the yes branch, so the argument is always true and the positive button
     * stores true.
     */
    private void showAlertDialog(final boolean isOrsulobaActivated)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        builder.setTitle("შეტყობინება");
        builder.setMessage("გსურთ ორსულობის რეჟიმის ჩართვა?");

        builder.setPositiveButton("დიახ", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (alertDialog != null)
                {
                    alertDialog.dismiss();
                    // The flag is stored only after the dialog is dismissed and only when
                    // alertDialog is set.
                    onOrsulobaSelected(isOrsulobaActivated);
                }
            }
        });


        builder.setNegativeButton("არა", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (alertDialog != null)
                    alertDialog.dismiss();
                // Turns the toggle back off so it matches the stored value, which this path leaves
                // unchanged.
                orsulobisRegimi.activateItem(false);
            }
        });


        // Cancelling with back or a tap outside declines as well.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                orsulobisRegimi.activateItem(false);
            }
        });

        // show() builds and displays the dialog in one call; the returned dialog is kept for the
        // button handlers.
        alertDialog = builder.show();
    }

    @Override
    public boolean onBack() {
        return true;
    }
}
