/*
 * Shows a list of four notification kinds as tappable rows and opens NotificationResult for the
 * tapped one. onCreateView builds the SettingsItem list, binds it to a SettingsAdapter that
 * inflates one group_layout row per item, and wires the row click and the back button. A tapped
 * row's position is turned into an id by getIdFromPosition and packed into a Bundle by
 * getDetailedFragmentArgs. The host's mainCallbacks then swaps in NotificationResult with that
 * Bundle. The SettingsItem's own id is not used for this.
 */
package ge.tanadgoma.mycalendar.fragments.notification;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.adapter.items.SettingsItem;
import ge.tanadgoma.mycalendar.fragments.base.MainFragment;
import ge.tanadgoma.mycalendar.fragments.functional.FragmentWithBackAction;
import ge.tanadgoma.mycalendar.fragments.settings.SettingsFragment;

import java.util.ArrayList;
import java.util.List;

public class NotificationFragment extends MainFragment implements FragmentWithBackAction {
    private View mView;
    private SettingsAdapter settingsAdapter;
    private ListView listView;
    /**
     * Initialized once per fragment instance; onCreateView appends to it without clearing it
     * first.
     */
    private ArrayList<SettingsItem> settingsItems = new ArrayList<>();
    private SettingsItem settingsItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_notification, container, false);
        listView = (ListView) mView.findViewById(R.id.settingsListview);


        // The ids set on these items (1, 3, 4, 5) are only carried as data; the row click maps the
        // list position instead of reading them.
        settingsItem = new SettingsItem();
        settingsItem.setId(1);
        settingsItem.setName("ნაყოფიერი დღეები");
        settingsItems.add(settingsItem);


        settingsItem = new SettingsItem();
        settingsItem.setId(3);
        settingsItem.setName("ციკლი");
        settingsItems.add(settingsItem);

        settingsItem = new SettingsItem();
        settingsItem.setId(4);
        settingsItem.setName("აბის მიღება");
        settingsItems.add(settingsItem);

        settingsItem = new SettingsItem();
        settingsItem.setId(5);
        settingsItem.setName("ექიმთან ვიზიტი");
        settingsItems.add(settingsItem);


        // Resource id 0 is passed because SettingsAdapter overrides getView and inflates its own
        // row layout.
        settingsAdapter = new SettingsAdapter(getActivity(), 0, settingsItems);
        listView.setAdapter(settingsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pushDetailedFragment(position);
            }
        });
        // Back opens SettingsFragment through the host's addFragment rather than popping this
        // fragment.
        mView.findViewById(R.id.u_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainCallbacks.addFragment(SettingsFragment.class, null);
            }
        });

        return mView;
    }


    /**
     * Goes through getDetailedFragmentArgs so NotificationResult receives the mapped id under its
     * own key.
     */
    private void pushDetailedFragment(int positionOfList) {

        mainCallbacks.addFragment(NotificationResult.class, getDetailedFragmentArgs(positionOfList));
    }

    public class SettingsAdapter extends ArrayAdapter<SettingsItem> {
        public SettingsAdapter(Context context, int textViewResourceId, List<SettingsItem> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflate the view for the individual row.
            View rowView = getActivity()
                    .getLayoutInflater()
                    .inflate(R.layout.group_layout, parent, false);

            SettingsItem orderItem = getItem(position);


            TextView groupName = (TextView) rowView.findViewById(R.id.groupName);

            groupName.setText(orderItem.getName());


            return rowView;
        }
    }

    /**
     * NotificationResult reads this key back in onCreateView, with -1 as the default when it is
     * absent.
     */
    Bundle getDetailedFragmentArgs(int positionOfList) {
        int id = getIdFromPosition(positionOfList);
        Bundle extras = new Bundle();
        extras.putInt(NotificationResult.NOTIFICATION_ID_NAME, id);
        return extras;
    }

    @Override
    public Class getBackFragment() {
        return SettingsFragment.class;
    }

    /**
     * Position to id: 0 gives 5, 1 gives 3, 2 gives 1, and any other position, such as the fourth
     * row at position 3, falls through to 2.
     */
    private int getIdFromPosition(int posOnList) {
        switch (posOnList) {
            case 0:
                return 5;
            case 1:
                return 3;
            case 2:
                return 1;
        }

        return 2;
    }


    @Override
    public boolean onBack() {
        return true;
    }
}
