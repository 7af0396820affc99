package ge.tanadgoma.mycalendar.globals;

import ge.tanadgoma.mycalendar.R;

/**
 * The questions that can guard a forgotten PIN, in the order the spinner lists them.
 */
public enum SecurityQuestion {
    MOTHERS_MAIDEN_NAME(R.string.security_question_mothers_maiden_name),
    FIRST_TEACHER(R.string.security_question_first_teacher),
    FIRST_PET(R.string.security_question_first_pet),
    FAVOURITE_BOOK(R.string.security_question_favourite_book);

    /**
     * The question's string resource.
     */
    public final int resId;

    SecurityQuestion(int resId) {
        this.resId = resId;
    }
}
