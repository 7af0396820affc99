/*
 * Connects the three clickable views of WelcomeActivity to its single done(View) handler through
 * ButterKnife's ViewBinder contract: bind looks up each view by id in the source and attaches a
 * debouncing click listener that passes on the clicked view. done then tells the buttons apart by
 * view id.
 */
package ge.tanadgoma.mycalendar.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ge.tanadgoma.mycalendar.R;

public class WelcomeActivity$$ViewBinder<T extends ge.tanadgoma.mycalendar.activity.WelcomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted description is
    // used to name the binding in that failure.
    view = finder.findRequiredView(source, R.id.u_cancel, "method 'done'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.u_done, "method 'done'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.textViewLogin, "method 'done'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done(p0);
      }
    });
  }

  /**
   * Nothing to clear here because only listeners are attached and no fields of the target are
   * assigned.
   */
  @Override public void unbind(T target) {
  }
}
