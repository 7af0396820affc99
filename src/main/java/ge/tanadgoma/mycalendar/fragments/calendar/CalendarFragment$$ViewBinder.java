/*
 * Connects CalendarFragment's views to its fields and its click handler. bind looks up each id
 * under source, failing if one is missing, and casts it to the field's type. It then routes clicks
 * on two rows to target.onClick. unbind nulls the three view fields so the fragment holds no views
 * afterwards, but it leaves the click listeners on the views.
 */
package ge.tanadgoma.mycalendar.fragments.calendar;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.custom.CustomTextView;

public class CalendarFragment$$ViewBinder<T extends CalendarFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_act_calendar_view_layout, "field 'calendarView'");
    // calendarView is declared as a plain View, so it needs no castView check.
    target.calendarView = (View) view;
    view = finder.findRequiredView(source, R.id.fragment_calendar_gamonadenis_simptomebi_image_list, "field 'simptomebiImageLayout'");
    target.simptomebiImageLayout = (LinearLayout) finder.castView(view, R.id.fragment_calendar_gamonadenis_simptomebi_image_list, "field 'simptomebiImageLayout'");
    view = finder.findRequiredView(source, R.id.fragment_calendar_chanawerebi_textview, "field 'chanwerebiText'");
    target.chanwerebiText = (CustomTextView) finder.castView(view, R.id.fragment_calendar_chanawerebi_textview, "field 'chanwerebiText'");
    view = finder.findRequiredView(source, R.id.fragment_calendar_gamonadenis_simptomebi, "method 'onClick'");
    // The debouncing listener ignores rapid repeat clicks, so a double tap reaches onClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_calendar_chanawerebi, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onClick(clickedView);
      }
    });
  }

  @Override public void unbind(T target) {
    target.calendarView = null;
    target.simptomebiImageLayout = null;
    target.chanwerebiText = null;
  }
}
