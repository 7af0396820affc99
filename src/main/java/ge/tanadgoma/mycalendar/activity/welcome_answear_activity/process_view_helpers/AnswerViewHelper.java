package ge.tanadgoma.mycalendar.activity.welcome_answear_activity.process_view_helpers;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.globals.QuestionModul;
import ge.tanadgoma.mycalendar.globals.QuestionStrings;

import java.util.ArrayList;

/**
 * The answer panel of a questionnaire page: a list of the page's answers and a button that
 * reports the chosen one.
 */
public class AnswerViewHelper {

    /**
     * Positions reported to itemChosen: a usual answer goes on to the next page, a usual answer on
     * the last page ends the questionnaire, an unusual one shows a warning first.
     */
    public static final int ANSWER_NEXT = 1, ANSWER_UNUSUAL = 2, ANSWER_LAST = 4;

    public interface OnPageAnsweared {
        /**
         * pageid carries the page and the chosen answer, see QuestionStrings.getAnswerId.
         */
        void itemChosen(int position, long pageid);
    }

    private final RelativeLayout myView;
    private final Spinner answers;
    private OnPageAnsweared myListener;
    private int page;
    private QuestionModul question;

    public AnswerViewHelper(RelativeLayout view) {
        myView = view;
        answers = (Spinner) view.findViewById(R.id.answer_view_spinner);
        view.findViewById(R.id.answer_view_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        myView.setVisibility(View.GONE);
    }

    public void setMyListener(OnPageAnsweared myListener) {
        this.myListener = myListener;
    }

    public void pushPageForQuestion(int page, QuestionModul question, Context context) {
        this.page = page;
        this.question = question;
        answers.setAdapter(new MySpinnerAdapter(context, R.layout.spinner_adapter_item, question.getAnswerTexts()));
        answers.setSelection(question.getDefaultAnswerIndex());
        myView.setVisibility(View.VISIBLE);
    }

    public boolean isVisible() {
        return myView.getVisibility() == View.VISIBLE;
    }

    private void submit() {
        int index = answers.getSelectedItemPosition();
        myView.setVisibility(View.GONE);
        int position;
        if (!question.isNormalAnswer(index))
            position = ANSWER_UNUSUAL;
        else if (page == QuestionStrings.questions.length - 1)
            position = ANSWER_LAST;
        else
            position = ANSWER_NEXT;
        if (myListener != null)
            myListener.itemChosen(position, QuestionStrings.getAnswerId(page, question.getAnswerValue(index)));
    }

    /**
     * Shows each text in the spinner_item_text view of the given layout, closed and dropped down.
     */
    public static class MySpinnerAdapter extends ArrayAdapter<String> {

        public MySpinnerAdapter(Context context, int layoutResId, ArrayList<String> texts) {
            super(context, layoutResId, R.id.spinner_item_text, texts);
            setDropDownViewResource(layoutResId);
        }
    }
}
