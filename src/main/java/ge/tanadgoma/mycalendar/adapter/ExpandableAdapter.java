/*
 * Adapts a list of InfoCategoryHeader objects to an expandable list, with one group per header and
 * the header's category list as that group's children. The constructor prepares every header's
 * child list up front, so the count, child and view methods can read getMyCategories directly.
 * Each header's isWithChild decides whether its group shows any children. Row views reuse the
 * recycled view when one is given and set only a title.
 */
package ge.tanadgoma.mycalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.fragments.information.models.InfoCategory;
import ge.tanadgoma.mycalendar.fragments.information.models.InfoCategoryHeader;

import java.util.List;

/**
 * The stored categories as groups; the children of a category are those of its item list, in
 * that order, parsed once here. A category without children has none.
 */
public class ExpandableAdapter extends BaseExpandableListAdapter {
    private final List<InfoCategoryHeader> headers;
    private final LayoutInflater inflater;

    public ExpandableAdapter(List<InfoCategoryHeader> headers, Context context) {
        this.headers = headers;
        this.inflater = LayoutInflater.from(context);
        // Has to run before the list view asks for counts or children, because those methods read
        // the list this prepares.
        for (InfoCategoryHeader header : headers)
            header.initChildList();
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        InfoCategoryHeader header = headers.get(groupPosition);
        // A header whose isWithChild is false reports zero children even if its list holds items.
        return header.isWithChild() ? header.getMyCategories().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There is no isWithChild check here, so childPosition must stay within the count that
        // getChildrenCount reported.
        return headers.get(groupPosition).getMyCategories().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, which is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates with attachToRoot false so the list view attaches the row itself.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.info_group_item, parent, false);
        ((TextView) row.findViewById(R.id.info_group_title)).setText(headers.get(groupPosition).getTitle());
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.info_child_item, parent, false);
        // The cast expects every child to be an InfoCategory; any other type throws
        // ClassCastException here.
        InfoCategory child = (InfoCategory) getChild(groupPosition, childPosition);
        ((TextView) row.findViewById(R.id.info_child_title)).setText(child.getTitle());
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
