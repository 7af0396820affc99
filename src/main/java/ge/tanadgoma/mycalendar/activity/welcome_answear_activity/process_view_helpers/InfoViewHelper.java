package ge.tanadgoma.mycalendar.activity.welcome_answear_activity.process_view_helpers;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.globals.QuestionStrings;

/**
 * A popup with a title, a text and a submit button, which closes it and calls onSubmit.
 */
public class InfoViewHelper {

    private final View myView;
    private final TextView title;
    private final TextView text;

    public InfoViewHelper(View view) {
        myView = view;
        title = (TextView) view.findViewById(R.id.info_view_title);
        text = (TextView) view.findViewById(R.id.info_view_text);
        view.findViewById(R.id.info_view_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });
    }

    /**
     * Closes the popup. Subclasses add what follows a submit.
     */
    public void onSubmit() {
        myView.setVisibility(View.GONE);
    }

    public void showContent(String header, String body) {
        title.setText(header);
        text.setText(body);
        myView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the warning of the page that pageid names (see QuestionStrings.getAnswerId).
     */
    public void showContentForAnswearedQuestion(int position, long pageid, Context context) {
        showContent("გაფრთხილება", QuestionStrings.questions[QuestionStrings.getPage(pageid)].getAnswerWarning());
    }

    public boolean isVisible() {
        return myView.getVisibility() == View.VISIBLE;
    }
}
