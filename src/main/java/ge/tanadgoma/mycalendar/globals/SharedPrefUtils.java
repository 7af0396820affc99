package ge.tanadgoma.mycalendar.globals;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every setting of the app, kept in one preferences file.
 */
public class SharedPrefUtils {

    public static final String PREFS_NAME = "tanadgoma_prefs";

    private static final String FIRST_LAUNCH = "first_launch";
    private static final String INFO_RELOADED_AT = "info_reloaded_at";
    private static final String LOGIN_OFFERED = "login_offered";
    private static final String TUTORIAL_SHOWN = "tutorial_shown";
    private static final String PREGNANCY = "pregnancy";
    /**
     * Followed by the questionnaire page index.
     */
    private static final String ANSWER = "answer_";
    private static final String PIN = "pin";
    private static final String SECURITY_ENABLED = "security_enabled";
    private static final String SECURITY_QUESTION = "security_question";
    private static final String SECURITY_ANSWER = "security_answer";
    private static final String SECURITY_TIMESTAMP = "security_timestamp";
    private static final String NOTIFICATION_FERTILITY = "notification_fertility";
    private static final String NOTIFICATION_FERTILITY_DAY_BEFORE = "notification_fertility_day_before";
    private static final String NOTIFICATION_CYCLE = "notification_cycle";
    private static final String NOTIFICATION_CYCLE_DAY_BEFORE = "notification_cycle_day_before";
    private static final String NOTIFICATION_PILL = "notification_pill";
    private static final String NOTIFICATION_VISIT = "notification_visit";

    /**
     * The health articles are fetched again once this much time has passed since the last fetch.
     */
    static final long INFO_RELOAD_INTERVAL = 24L * 60 * 60 * 1000;

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor edit(Context context) {
        return prefs(context).edit();
    }

    // ---- launch, articles, login offer, tutorial, pregnancy

    /**
     * True until insertFirstLaunch is called, and again after resetApp.
     */
    public static boolean getFistLaunch(Context context) {
        return prefs(context).getBoolean(FIRST_LAUNCH, true);
    }

    public static void insertFirstLaunch(Context context) {
        edit(context).putBoolean(FIRST_LAUNCH, false).apply();
    }

    public static boolean shouldReloadInfo(Context context) {
        return System.currentTimeMillis() - prefs(context).getLong(INFO_RELOADED_AT, 0) > INFO_RELOAD_INTERVAL;
    }

    public static void setInfoReloaded(Context context) {
        edit(context).putLong(INFO_RELOADED_AT, System.currentTimeMillis()).apply();
    }

    public static void setLoginOffered(Context context, boolean offered) {
        edit(context).putBoolean(LOGIN_OFFERED, offered).apply();
    }

    public static boolean getLoginOffered(Context context) {
        return prefs(context).getBoolean(LOGIN_OFFERED, false);
    }

    public static void setTutorialShown(Context context, boolean shown) {
        edit(context).putBoolean(TUTORIAL_SHOWN, shown).apply();
    }

    public static void setTutorialShown(Context context) {
        setTutorialShown(context, true);
    }

    public static boolean getTutorialShown(Context context) {
        return prefs(context).getBoolean(TUTORIAL_SHOWN, false);
    }

    public static void setPregnancy(Context context, boolean pregnancy) {
        edit(context).putBoolean(PREGNANCY, pregnancy).apply();
    }

    public static boolean getPregnancy(Context context) {
        return prefs(context).getBoolean(PREGNANCY, false);
    }

    // ---- questionnaire

    /**
     * Stores the answer that pageid carries (see QuestionStrings.getAnswerId) under its page. The
     * position only steers the questionnaire's navigation.
     */
    public static void insertToSharedPref(Context context, int position, long pageid) {
        edit(context).putLong(ANSWER + QuestionStrings.getPage(pageid), QuestionStrings.getAnswer(pageid)).apply();
    }

    /**
     * True once every page of the questionnaire has an answer.
     */
    public static boolean isQuestionaryFilledOut(Context context) {
        for (int page = 0; page < QuestionStrings.questions.length; page++) {
            if (!prefs(context).contains(ANSWER + page))
                return false;
        }
        return true;
    }

    /**
     * Local midnight of the first day of the last period, in epoch milliseconds; 0 when not
     * answered.
     */
    public static long getLastMenstruationStart(Context context) {
        return prefs(context).getLong(ANSWER + QuestionStrings.PAGE_LAST_MENSTRUATION, 0);
    }

    /**
     * Days from one cycle start to the next; 28 when not answered.
     */
    public static long getCycleLength(Context context) {
        return prefs(context).getLong(ANSWER + QuestionStrings.PAGE_CYCLE_LENGTH, 28);
    }

    /**
     * Days of bleeding at the start of a cycle; 5 when not answered.
     */
    public static long getBleedingDays(Context context) {
        return prefs(context).getLong(ANSWER + QuestionStrings.PAGE_BLEEDING_DAYS, 5);
    }

    // ---- PIN lock

    /**
     * Stores the PIN and turns the lock on; the lock's countdown starts now.
     */
    public static void setPin(Context context, String pin) {
        edit(context).putString(PIN, pin).putBoolean(SECURITY_ENABLED, true)
                .putLong(SECURITY_TIMESTAMP, System.currentTimeMillis()).apply();
    }

    public static boolean checkPin(Context context, String pin) {
        String stored = prefs(context).getString(PIN, null);
        return stored != null && stored.equals(pin);
    }

    public static boolean isSecurityEnabled(Context context) {
        return prefs(context).getBoolean(SECURITY_ENABLED, false);
    }

    /**
     * Turns the lock off and forgets the PIN; the security question stays.
     */
    public static void disableSecurity(Context context) {
        edit(context).putBoolean(SECURITY_ENABLED, false).remove(PIN).apply();
    }

    public static boolean isQuestionSet(Context context) {
        return prefs(context).contains(SECURITY_ANSWER);
    }

    public static void setSecurityQuestion(Context context, SecurityQuestion question, String answer) {
        edit(context).putString(SECURITY_QUESTION, question.name()).putString(SECURITY_ANSWER, answer.trim()).apply();
    }

    /**
     * The stored question, or the first one when none is stored.
     */
    public static SecurityQuestion getSecurityQuestion(Context context) {
        String name = prefs(context).getString(SECURITY_QUESTION, null);
        for (SecurityQuestion question : SecurityQuestion.values()) {
            if (question.name().equals(name))
                return question;
        }
        return SecurityQuestion.values()[0];
    }

    /**
     * Compares with the stored answer, ignoring surrounding spaces.
     */
    public static boolean checkAnswer(Context context, String answer) {
        String stored = prefs(context).getString(SECURITY_ANSWER, null);
        return stored != null && answer != null && stored.equals(answer.trim());
    }

    public static long getSecurityTimestamp(Context context) {
        return prefs(context).getLong(SECURITY_TIMESTAMP, 0);
    }

    public static void setSecurityTimestamp(Context context, long timestamp) {
        edit(context).putLong(SECURITY_TIMESTAMP, timestamp).apply();
    }

    // ---- reminders: -1 marks a reminder that is off

    /**
     * The reminder's time of day in ms, to be read in UTC; null when off.
     */
    public static Long getNotificationFertility(Context context) {
        return onOrNull(prefs(context).getLong(NOTIFICATION_FERTILITY, -1));
    }

    public static boolean getNotificationFertilityDayBefore(Context context) {
        return prefs(context).getBoolean(NOTIFICATION_FERTILITY_DAY_BEFORE, false);
    }

    public static void setNotificationFertility(Context context, long time, boolean dayBefore) {
        edit(context).putLong(NOTIFICATION_FERTILITY, time).putBoolean(NOTIFICATION_FERTILITY_DAY_BEFORE, dayBefore).apply();
    }

    /**
     * The reminder's time of day in ms, to be read in UTC; null when off.
     */
    public static Long getNotificationCycle(Context context) {
        return onOrNull(prefs(context).getLong(NOTIFICATION_CYCLE, -1));
    }

    public static boolean getNotificationCycleDayBefore(Context context) {
        return prefs(context).getBoolean(NOTIFICATION_CYCLE_DAY_BEFORE, false);
    }

    public static void setNotificationCycle(Context context, long time, boolean dayBefore) {
        edit(context).putLong(NOTIFICATION_CYCLE, time).putBoolean(NOTIFICATION_CYCLE_DAY_BEFORE, dayBefore).apply();
    }

    private static Long onOrNull(long time) {
        return time == -1 ? null : time;
    }

    /**
     * Epoch ms of the first daily pill reminder; -1 when off.
     */
    public static long getNotificationPill(Context context) {
        return prefs(context).getLong(NOTIFICATION_PILL, -1);
    }

    public static void setNotificationPill(Context context, long time) {
        edit(context).putLong(NOTIFICATION_PILL, time).apply();
    }

    /**
     * Epoch ms of the doctor visit reminder; -1 when off.
     */
    public static long getNotificationVisit(Context context) {
        return prefs(context).getLong(NOTIFICATION_VISIT, -1);
    }

    public static void setNotificationVisit(Context context, long time) {
        edit(context).putLong(NOTIFICATION_VISIT, time).apply();
    }

    /**
     * Forgets every setting, as on a new install.
     */
    public static void resetApp(Context context) {
        edit(context).clear().apply();
    }
}
