package ge.tanadgoma.mycalendar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import ge.tanadgoma.mycalendar.fragments.information.models.InfoCategoryHeader;

import java.util.List;

// UNFINISHED: the health-articles issue completes this class.
public class ExpandableAdapter extends BaseExpandableListAdapter {
    private final List<InfoCategoryHeader> headers;

    public ExpandableAdapter(List<InfoCategoryHeader> headers, Context context) {
        this.headers = headers;
    }

    @Override public int getGroupCount() { return headers.size(); }
    @Override public int getChildrenCount(int groupPosition) { return 0; }
    @Override public Object getGroup(int groupPosition) { return headers.get(groupPosition); }
    @Override public Object getChild(int groupPosition, int childPosition) { return null; }
    @Override public long getGroupId(int groupPosition) { return groupPosition; }
    @Override public long getChildId(int groupPosition, int childPosition) { return childPosition; }
    @Override public boolean hasStableIds() { return false; }
    @Override public View getGroupView(int g, boolean e, View c, ViewGroup p) { return new View(p.getContext()); }
    @Override public View getChildView(int g, int ch, boolean l, View c, ViewGroup p) { return new View(p.getContext()); }
    @Override public boolean isChildSelectable(int groupPosition, int childPosition) { return true; }
}
