/*
 * Shows the information categories held in the local database as an expandable list and opens a
 * detail page for the chosen entry. onCreateView shows a progress dialog, reads the list through
 * DBHelper, then loadFragmentData picks a path. An empty list waits for a network fetch and then
 * rereads and binds the list. A filled list binds at once and may refresh in the background
 * without rebinding. myInfoList is shared by loading, the adapter and the click listeners, so list
 * positions index it directly.
 */
package ge.tanadgoma.mycalendar.fragments.information;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.adapter.ExpandableAdapter;
import ge.tanadgoma.mycalendar.db_classes.DBHelper;
import ge.tanadgoma.mycalendar.fragments.base.MainFragment;
import ge.tanadgoma.mycalendar.fragments.information.models.CategoryInnerContent;
import ge.tanadgoma.mycalendar.fragments.information.models.InfoCategory;
import ge.tanadgoma.mycalendar.fragments.information.models.InfoCategoryHeader;
import ge.tanadgoma.mycalendar.globals.SharedPrefUtils;
import ge.tanadgoma.mycalendar.util.DataCallback;
import ge.tanadgoma.mycalendar.util.VolleyWrapper;

import java.util.ArrayList;
import java.util.List;

public class InfoFragment extends MainFragment{

    public static final String TAG = "InfoFragment";


    private List<InfoCategoryHeader> myInfoList = new ArrayList<>();

    private View mView;


    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_information, container, false);

        // The dialog is shown before any loading; both branches of loadFragmentData dismiss it,
        // either in the network callback or right after binding.
        showDialog();

        initInfoList();

        loadFragmentData();

        return mView;
    }

    private void loadFragmentData() {

        // An empty list counts as no cached data, so nothing can be shown until the network call
        // returns.
        if(myInfoList.size() == 0) {
            VolleyWrapper.getCategories(getActivity(), new DataCallback() {
                @Override
                public void onDone(boolean success, Object data) {

                    // The dialog is dismissed before the isAdded check, so it closes even when the
                    // fragment has already left its activity.
                    hideDialog();

                    // isAdded guards against a late callback, since getActivity() can return null
                    // once the fragment is detached.
                    if(success && isAdded()){
                        initInfoList();
                        loadData();
                        SharedPrefUtils.setInfoReloaded(getActivity());
                    }else if(isAdded() && getActivity() != null){
                        Toast.makeText(getActivity(), "ვერ ხერხდება ინტერნეტთან დაკავშირება", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }else{

            loadData();
            hideDialog();

            // The refresh runs only when the shared-preferences flag asks for it; its result is
            // not bound, so new data appears only on a later load of this list.
            if(!SharedPrefUtils.shouldReloadInfo(getActivity()))return;

            VolleyWrapper.getCategories(getActivity(), new DataCallback() {
                @Override
                public void onDone(boolean success, Object data) {

                    // answered is in background
                    if(success && isAdded()){
                        SharedPrefUtils.setInfoReloaded(getActivity());
                    }
                }
            });
        }
    }

    private void loadData(){

        ExpandableListView view = (ExpandableListView) mView.findViewById(R.id.expandableListView1);
        view.setIndicatorBounds(5, 5);
        ExpandableAdapter adapter = new ExpandableAdapter(this.myInfoList, getActivity());

        view.setIndicatorBounds(0, 20);
        view.setAdapter(adapter);

        view.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {


                // Returning true marks the child click as handled.
                pushDetailedFragment(groupPosition, childPosition);
                return true;
            }
        });

        view.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

                // when group has not subChild, open its content directly
                if(!myInfoList.get(groupPosition).isWithChild()){

                    pushDetailedFragment(groupPosition, -1);
                    return;
                }
            }
        });
    }

    private void pushDetailedFragment(int groupPosition, int childPosition){
        mainCallbacks.addFragment(InfoFragmentResult.class,
                getDetailedFragmentArgs(groupPosition, childPosition));
    }

    /**
     * Builds the arguments for InfoFragmentResult. For example, group 2 and child 1 take the
     * header at index 2 and that header's item at index 1 for subCatId; group 2 with child -1
     * keeps subCatId at 0.
     */
    Bundle getDetailedFragmentArgs(int groupPosition, int childPosition){

        InfoCategoryHeader header = myInfoList.get(groupPosition);
        int subCatId = 0;

        if(childPosition >= 0) {
            InfoCategory child = header.getItemList().get(childPosition);
            subCatId = child.getCategoryId();
        }

        int catId = CategoryInnerContent.getContentIdFromHeaderAndChildId(header.getCategoryId(), subCatId);
        Bundle infoArgs = new Bundle();
        infoArgs.putInt(InfoFragmentResult.BUNDLE_CONTENT_ID, catId);

        return infoArgs;
    }

    private void initInfoList(){

        this.myInfoList = DBHelper.getInfoModels();

        // A null from DBHelper becomes an empty list, which sends loadFragmentData down the
        // network path.
        if(myInfoList == null) myInfoList = new ArrayList<>();
    }

    private void showDialog(){
        // The dialog is created only once per fragment instance.
        if(this.progressDialog == null) {
            this.progressDialog = ProgressDialog.show(getActivity(), "", "იტვირთება...");
            progressDialog.show();
        }
    }

    private void hideDialog(){
        if(this.progressDialog != null)
            this.progressDialog.dismiss();
    }


    @Override
    public boolean onBack() {
        return true;
    }
}
