/*
 * Binds six fields of WelcomeAnswerActivity to views in its layout and sends five clickable views
 * to its single onClick(View) method through ButterKnife's ViewBinder contract. Each lookup uses
 * findRequiredView, which fails if the id is missing; castView then assigns the view to the
 * matching field. Every click listener is debouncing and passes the clicked view on, so onClick
 * tells the actions apart by id. unbind releases the field references but leaves the listeners on
 * the views.
 */
package ge.tanadgoma.mycalendar.activity.welcome_answear_activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ge.tanadgoma.mycalendar.R;

public class WelcomeAnswerActivity$$ViewBinder<T extends ge.tanadgoma.mycalendar.activity.welcome_answear_activity.WelcomeAnswerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.welcom_act_page_name, "field 'pageNameText'");
    target.pageNameText = finder.castView(view, R.id.welcom_act_page_name, "field 'pageNameText'");
    // The question text is both a bound field and a click target; tapping it opens the page
    // description.
    view = finder.findRequiredView(source, R.id.welcom_act_question, "field 'pageQuestion' and method 'onClick'");
    target.pageQuestion = finder.castView(view, R.id.welcom_act_question, "field 'pageQuestion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.welcome_laout, "field 'mainView'");
    target.mainView = finder.castView(view, R.id.welcome_laout, "field 'mainView'");
    view = finder.findRequiredView(source, R.id.relativeLayout, "field 'headerLayout'");
    target.headerLayout = finder.castView(view, R.id.relativeLayout, "field 'headerLayout'");
    view = finder.findRequiredView(source, R.id.welcom_act_helper_view, "field 'answearLayout'");
    target.answearLayout = finder.castView(view, R.id.welcom_act_helper_view, "field 'answearLayout'");
    view = finder.findRequiredView(source, R.id.welc_act_popup_view, "field 'infoView'");
    target.infoView = finder.castView(view, R.id.welc_act_popup_view, "field 'infoView'");
    // Previous, next, cancel and done carry only listeners and have no fields, so unbind does not
    // need to touch them.
    view = finder.findRequiredView(source, R.id.welcom_act_previous_page, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.welcom_act_next_page, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.welcom_act_u_cancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.welcom_act_u_done, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls every field assigned in bind so the target no longer holds views after unbinding; the
   * click listeners set in bind stay attached.
   */
  @Override public void unbind(T target) {
    target.pageNameText = null;
    target.pageQuestion = null;
    target.mainView = null;
    target.headerLayout = null;
    target.answearLayout = null;
    target.infoView = null;
  }
}
