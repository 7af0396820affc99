package ge.tanadgoma.mycalendar.globals;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import ge.tanadgoma.mycalendar.fragments.calendar.calendar_db_logic.CL;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One questionnaire page: its colours, name and question, an optional description, and the
 * answers offered. An answer is a whole number from firstAnswer to lastAnswer: a count of days,
 * or, for a date question, how many days ago.
 */
public class QuestionModul {

    public int pageBackground;
    public int nameBackground;
    public String questionName;
    /**
     * Asset path of the font for the page name.
     */
    public String fontType;

    private final String question;
    /**
     * Shown in bold after the question text.
     */
    private final String questionBold;
    private final String infoHeader;
    private final String infoText;

    private final boolean isDate;
    private final int firstAnswer, lastAnswer, defaultAnswer;
    /**
     * Answers outside normalFrom..normalTo show answerWarning before the questionnaire goes on.
     */
    private final int normalFrom, normalTo;
    private final String answerWarning;

    QuestionModul(int pageBackground, int nameBackground, String questionName, String fontType,
                  String question, String questionBold, String infoHeader, String infoText,
                  boolean isDate, int firstAnswer, int lastAnswer, int defaultAnswer,
                  int normalFrom, int normalTo, String answerWarning) {
        this.pageBackground = pageBackground;
        this.nameBackground = nameBackground;
        this.questionName = questionName;
        this.fontType = fontType;
        this.question = question;
        this.questionBold = questionBold;
        this.infoHeader = infoHeader;
        this.infoText = infoText;
        this.isDate = isDate;
        this.firstAnswer = firstAnswer;
        this.lastAnswer = lastAnswer;
        this.defaultAnswer = defaultAnswer;
        this.normalFrom = normalFrom;
        this.normalTo = normalTo;
        this.answerWarning = answerWarning;
    }

    public Spannable getSpannableText(Context context) {
        SpannableStringBuilder text = new SpannableStringBuilder(question + questionBold);
        Typeface bold = Typeface.createFromAsset(context.getAssets(), "georgianbold.ttf");
        text.setSpan(new CustomTypefaceSpan("myfont", bold), question.length(), text.length(), 0);
        return text;
    }

    public boolean hasDescription() {
        return infoText != null;
    }

    public String getInfoHeader() {
        return infoHeader;
    }

    public String getInfoText(Context context) {
        return infoText;
    }

    public String getAnswerWarning() {
        return answerWarning;
    }

    /**
     * The answers' labels in list order; a date question lists today first.
     */
    public ArrayList<String> getAnswerTexts() {
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i <= lastAnswer - firstAnswer; i++) {
            if (isDate) {
                Calendar day = Calendar.getInstance();
                day.setTimeInMillis(getAnswerValue(i));
                texts.add(day.get(Calendar.DAY_OF_MONTH) + " "
                        + Languages.getMonthNameFromMonthIndex(day.get(Calendar.MONTH), false));
            } else {
                texts.add((firstAnswer + i) + " დღე");
            }
        }
        return texts;
    }

    public int getDefaultAnswerIndex() {
        return defaultAnswer - firstAnswer;
    }

    /**
     * What the answer at this list index stores: a count of days, or for a date question the local
     * midnight that many days before today.
     */
    public long getAnswerValue(int index) {
        int answer = firstAnswer + index;
        if (!isDate)
            return answer;
        return CL.getCorrectMilliFromMilli(CL.getDayTimeAfterNDays(System.currentTimeMillis(), -answer));
    }

    public boolean isNormalAnswer(int index) {
        int answer = firstAnswer + index;
        return answer >= normalFrom && answer <= normalTo;
    }
}
