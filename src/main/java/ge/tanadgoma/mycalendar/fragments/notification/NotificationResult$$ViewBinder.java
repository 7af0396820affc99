/*
 * Fills the six view fields of a NotificationResult from views found by id in the given source,
 * and clears them again on unbind. Each field is first looked up with findRequiredView, so an
 * absent id fails with a message naming that field. castView then converts the found view to the
 * field's declared type.
 */
package ge.tanadgoma.mycalendar.fragments.notification;

import android.view.View;

import butterknife.ButterKnife;

import ge.tanadgoma.mycalendar.R;

public class NotificationResult$$ViewBinder<T extends NotificationResult> implements ButterKnife.ViewBinder<T> {
    /**
     * Reached through ButterKnife.bind in NotificationResult.onCreateView, with the inflated
     * layout as source; each field is looked up on its own, so the order of the pairs does not
     * matter.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.not_det_fr_title, "field 'titleView'");
        target.titleView = finder.castView(view, R.id.not_det_fr_title, "field 'titleView'");
        view = finder.findRequiredView(source, R.id.fragment_calendar_gamonadenis_pirveli_dge_yes_no, "field 'notificationYesNo'");
        target.notificationYesNo = finder.castView(view, R.id.fragment_calendar_gamonadenis_pirveli_dge_yes_no, "field 'notificationYesNo'");
        view = finder.findRequiredView(source, R.id.not_det_fr_second_field, "field 'secontField'");
        target.secontField = finder.castView(view, R.id.not_det_fr_second_field, "field 'secontField'");
        view = finder.findRequiredView(source, R.id.not_det_fr_third_field_value, "field 'thirdFieldValue'");
        target.thirdFieldValue = finder.castView(view, R.id.not_det_fr_third_field_value, "field 'thirdFieldValue'");
        view = finder.findRequiredView(source, R.id.not_det_fr_spinner, "field 'spinner'");
        target.spinner = finder.castView(view, R.id.not_det_fr_spinner, "field 'spinner'");
        view = finder.findRequiredView(source, R.id.spinnerLayout, "field 'pickerLayout'");
        target.pickerLayout = finder.castView(view, R.id.spinnerLayout, "field 'pickerLayout'");
    }

    /**
     * Nulls every bound field so the fragment stops referring to the views after unbinding.
     */
    @Override public void unbind(T target) {
        target.titleView = null;
        target.notificationYesNo = null;
        target.secontField = null;
        target.thirdFieldValue = null;
        target.spinner = null;
        target.pickerLayout = null;
    }
}
