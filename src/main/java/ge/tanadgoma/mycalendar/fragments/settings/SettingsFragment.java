/*
 * Builds the settings menu as a fixed list of five rows and handles taps by list position. Rows 1
 * to 3 open NotificationFragment, OrsulobisRejimiFragment and SecuritySettingsFragment through
 * mainCallbacks.addFragment. Row 4 logs in or out, depending on mainCallbacks.isLoggedIn. Row 0
 * asks for confirmation; on yes it clears the database and preferences and starts
 * WelcomeAnswerActivity. SettingsAdapter shows each item's name in a newly inflated group_layout
 * row.
 */
package ge.tanadgoma.mycalendar.fragments.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.activity.welcome_answear_activity.WelcomeAnswerActivity;
import ge.tanadgoma.mycalendar.adapter.items.SettingsItem;
import ge.tanadgoma.mycalendar.db_classes.DBHelper;
import ge.tanadgoma.mycalendar.fragments.base.MainFragment;
import ge.tanadgoma.mycalendar.fragments.notification.NotificationFragment;
import ge.tanadgoma.mycalendar.fragments.orsuloba.OrsulobisRejimiFragment;
import ge.tanadgoma.mycalendar.globals.SharedPrefUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends MainFragment
{
    private View mView;

    private ListView listView;

    /**
     * Backs the adapter; onCreateView fills it in the same order as the positions that the click
     * handler switches on.
     */
    private ArrayList<SettingsItem> settingsItems = new ArrayList<SettingsItem>();
    private SettingsAdapter settingsAdapter;
    /**
     * Kept so the reset dialog's buttons can dismiss it; it stays null until showAlertDialog runs.
     */
    private AlertDialog alertDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_settings, container, false);
        listView = (ListView) mView.findViewById(R.id.settingsListview);

        SettingsItem item = new SettingsItem();
        // Ids are never read in this file, since clicks go by position; the first two rows both
        // carry id 1.
        item.setId(1);
        item.setName("კითხვარი");
        settingsItems.add(item);

        item = new SettingsItem();
        item.setId(1);
        item.setName("შეტყობინება");
        settingsItems.add(item);

        item = new SettingsItem();
        item.setId(2);
        item.setName("ორსულობის რეჟიმი");
        settingsItems.add(item);

        item = new SettingsItem();
        item.setId(3);
        item.setName((getString(R.string.fragment_settings_security)));
        settingsItems.add(item);

        item = new SettingsItem();
        item.setId(4);
        // This is the only place the label is set, so it reflects the login state at the moment
        // the view was built.
        if (mainCallbacks.isLoggedIn()){
            item.setName(getString(R.string.fragment_settings_logout));
        }
        else{
            item.setName(getString(R.string.fragment_settings_login));
        }
        settingsItems.add(item);

        settingsAdapter = new SettingsAdapter(getActivity(), 0, settingsItems);
        listView.setAdapter(settingsAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cases 0 to 4 follow the order of the add calls above, so reordering the rows
                // means renumbering these cases.
                switch (position){
                    case 0:
                        showAlertDialog();
                        break;
                    case 1:
                        mainCallbacks.addFragment(NotificationFragment.class, null);
                        break;
                    case 2:
                        mainCallbacks.addFragment(OrsulobisRejimiFragment.class, null);
                        break;
                    case 3:
                        mainCallbacks.addFragment(SecuritySettingsFragment.class, null);
                        break;
                    // Position 4 signs in, or out while logged in.
                    case 4:
                        if (mainCallbacks.isLoggedIn()){
                            mainCallbacks.logOut();
                        }
                        else{
                            mainCallbacks.requestLogin();
                        }
                        break;
                }
            }
        });


        return mView;
    }

    /**
     * An inner class so that getView can call the fragment's getActivity(); the resource id of 0
     * passed in is not used, because getView builds every row itself.
     */
    public class SettingsAdapter extends ArrayAdapter<SettingsItem> {

        public SettingsAdapter(Context context, int textViewResourceId, List<SettingsItem> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so every call inflates a new row instead of reusing one.
            View v = getActivity().getLayoutInflater().inflate(R.layout.group_layout, parent, false);
            SettingsItem it = getItem(position);

            TextView groupName = (TextView) v.findViewById(R.id.groupName);
            groupName.setText(it.getName());

            return v;
        }


    }

    /**
     * The positive button wipes the app data and restarts the welcome flow; the negative button
     * only closes the dialog.
     */
    private void showAlertDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        builder.setTitle("შეტყობინება");
        builder.setMessage("გსურთ შეიყვანოთ მონაცემები თავიდან?");

        builder.setPositiveButton("დიახ", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (alertDialog != null)
                {
                    alertDialog.dismiss();
                    // Both the database and the shared preferences are cleared before
                    // WelcomeAnswerActivity starts.
                    DBHelper.resetApp();
                    SharedPrefUtils.resetApp(getActivity());

                    Intent intent = new Intent(getActivity(), WelcomeAnswerActivity.class);
                    // Request code 1210 is used; this fragment does not override onActivityResult
                    // to handle it.
                    startActivityForResult(intent, 1210);
                }
            }
        });


        builder.setNegativeButton("არა", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (alertDialog != null)
                    alertDialog.dismiss();
            }
        });


        alertDialog = builder.show();
    }

    @Override
    public boolean onBack() {
        return true;
    }
}
