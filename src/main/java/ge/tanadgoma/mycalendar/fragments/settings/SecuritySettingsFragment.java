/*
 * Lets the user switch app security on or off and opens SecurityActivity to change the PIN or the
 * security question. Choosing yes on the toggle calls SecurityActivity.showDialog. On success it
 * launches SecurityActivity in SET_PIN mode. On failure it syncs the rows and the toggle with the
 * stored flag. Choosing no disables security in SharedPrefUtils at once. onResume reads the stored
 * flag each time the fragment resumes and uses it to set the toggle and to show or hide the two
 * change rows.
 */
package ge.tanadgoma.mycalendar.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.activity.SecurityActivity;
import ge.tanadgoma.mycalendar.custom.YesNoQuestion;
import ge.tanadgoma.mycalendar.fragments.base.MainFragment;
import ge.tanadgoma.mycalendar.fragments.functional.FragmentWithBackAction;
import ge.tanadgoma.mycalendar.globals.SharedPrefUtils;
import ge.tanadgoma.mycalendar.util.DataCallback;

public class SecuritySettingsFragment extends MainFragment implements FragmentWithBackAction, View.OnClickListener {

    /**
     * Passed with every SecurityActivity launch from here; this fragment does not override
     * onActivityResult, so the refresh after a launch comes from onResume.
     */
    public static final int REQUEST_CODE = 1001;
    private YesNoQuestion securityEnabled;

    private View changePassword;
    private View changeQuestion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.security_settings_fragment, container, false);
        securityEnabled = (YesNoQuestion) view.findViewById(R.id.security_settings_fragment_enabled_state);
        securityEnabled.clearText();
        changePassword = view.findViewById(R.id.security_settings_fragment_change_pin);
        changeQuestion = view.findViewById(R.id.security_settings_fragment_change_question);
        // Both rows share this fragment's onClick, which picks the SecurityActivity mode from the
        // view id.
        changePassword.setOnClickListener(this);
        changeQuestion.setOnClickListener(this);
        securityEnabled.setItemSelectionCallback(new YesNoQuestion.OnItemSelected() {
            @Override
            public void onItemSelected(boolean yes) {
                if (yes){
                    SecurityActivity.showDialog(getActivity(), new DataCallback<Boolean>() {
                        @Override
                        public void onDone(boolean success, Boolean data) {
                            // After success, the toggle stays where the user put it until onResume
                            // reads the preference again.
                            if (success){
                                // SET_PIN is the same state the change-PIN row launches.
                                SecurityActivity.launch(getActivity(), SecurityActivity.SET_PIN, REQUEST_CODE);
                            }else {
                                // On failure the preference is unchanged, so reading it again
                                // hides the rows and turns the toggle back off if security was
                                // off.
                                updateState();
                                updateToggle();
                            }
                        }
                    });
                }
                else{
                    // Disabling needs no confirmation; updateState then hides the change rows, and
                    // the toggle already shows off.
                    SharedPrefUtils.disableSecurity(getActivity());
                    updateState();
                }
            }

            @Override
            public boolean allowActivation(boolean toggled) {
                return true;
            }
        });

        view.findViewById(R.id.u_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainCallbacks.addFragment(SettingsFragment.class, null);
            }
        });
        return view;
    }

    /**
     * The PIN and question rows are only offered while security is enabled, and they are always
     * shown or hidden together.
     */
    private void updateState(){
        if (SharedPrefUtils.isSecurityEnabled(getActivity())){
            changeQuestion.setVisibility(View.VISIBLE);
            changePassword.setVisibility(View.VISIBLE);
        }
        else{
            changeQuestion.setVisibility(View.GONE);
            changePassword.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the stored flag onto the toggle; it is called after a failed enable and on every
     * resume.
     */
    private void updateToggle(){
        if (SharedPrefUtils.isSecurityEnabled(getActivity()))
            securityEnabled.activateItem(true);
        else
            securityEnabled.activateItem(false);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both refreshes read the same preference, so the visible rows and the toggle agree after
        // a resume.
        updateState();
        updateToggle();
    }

    @Override
    public Class getBackFragment() {
        return SettingsFragment.class;
    }

    @Override
    public void onClick(View v) {
        // Only the two change rows register this listener; any other id matches no case and does
        // nothing.
        switch (v.getId()){
            case R.id.security_settings_fragment_change_pin:
                // Uses the same mode as the toggle's successful enable path, so changing the PIN
                // and first setting it follow one flow.
                SecurityActivity.launch(getActivity(), SecurityActivity.SET_PIN, REQUEST_CODE);
                break;
            case R.id.security_settings_fragment_change_question:
                SecurityActivity.launch(getActivity(), SecurityActivity.SET_QUESTION, REQUEST_CODE);
                break;
        }
    }

    @Override
    public boolean onBack() {
        return true;
    }
}
