/*
 * Holds the questionnaire's pages in a static array indexed by the PAGE_ constants. It also packs
 * a page and its answer into one long id. getAnswerId builds that id, and getPage and getAnswer
 * split it again, which is how SharedPrefUtils stores an answer under its page.
 */
package ge.tanadgoma.mycalendar.globals;

import android.graphics.Color;

/**
 * The questionnaire's pages, in the order they are asked.
 */
public class QuestionStrings {

    /**
     * These indexes also end each answer's preferences key in SharedPrefUtils.
     */
    public static final int PAGE_LAST_MENSTRUATION = 0;
    public static final int PAGE_CYCLE_LENGTH = 1;
    public static final int PAGE_BLEEDING_DAYS = 2;

    private static final String WARNING = "გთხოვთ მიმართოთ ექიმს (გინეკოლოგს). კალენდარი თქვენს პასუხს მაინც გამოიყენებს.";

    /**
     * Arguments follow QuestionModul's constructor order. For example, the cycle page offers 15 to
     * 45 days, preselects 28 and warns outside 21 to 38.
     */
    public static QuestionModul[] questions = new QuestionModul[]{
            new QuestionModul(Color.parseColor("#FDE8EF"), Color.parseColor("#E2175E"),
                    "ბოლო მენსტრუაცია", "georgianbold.ttf",
                    "როდის დაიწყო თქვენი ", "ბოლო მენსტრუაცია?",
                    null, null,
                    true, 0, 59, 0, 0, 45,
                    "ბოლო მენსტრუაციიდან 45 დღეზე მეტი გავიდა. " + WARNING),
            new QuestionModul(Color.parseColor("#FCE1EB"), Color.parseColor("#D0145A"),
                    "ციკლის ხანგრძლივობა", "georgianbold.ttf",
                    "რამდენ დღეს გრძელდება ", "თქვენი ციკლი?",
                    "ციკლის ხანგრძლივობა",
                    "ციკლი ითვლება მენსტრუაციის პირველი დღიდან შემდეგი მენსტრუაციის პირველ დღემდე. ჩვეულებრივ ის 21-დან 38 დღემდე გრძელდება.",
                    false, 15, 45, 28, 21, 38,
                    "თქვენი ციკლი ჩვეულებრივზე მოკლე ან გრძელია. " + WARNING),
            new QuestionModul(Color.parseColor("#FBDAE6"), Color.parseColor("#B81250"),
                    "მენსტრუაციის ხანგრძლივობა", "NotoSansGeorgian.ttf",
                    "რამდენ დღეს გრძელდება ", "მენსტრუაცია?",
                    "მენსტრუაციის ხანგრძლივობა",
                    "სისხლდენა ჩვეულებრივ 2-დან 7 დღემდე გრძელდება.",
                    false, 1, 10, 5, 2, 7,
                    "თქვენი მენსტრუაცია ჩვეულებრივზე მოკლე ან გრძელია. " + WARNING)
    };

    /**
     * Packs a page index and its answer into the id that AnswerViewHelper reports: answer * 10 +
     * page, so 28 days on page 1 gives 281.
     */
    public static long getAnswerId(int page, long answer) {
        // The page takes the last decimal digit, so packing holds only for pages 0 to 9. A date
        // answer is epoch milliseconds, and times ten it still fits a long.
        return answer * 10 + page;
    }

    public static int getPage(long answerId) {
        // 281 gives page 1.
        return (int) (answerId % 10);
    }

    public static long getAnswer(long answerId) {
        // Integer division drops the page digit, so 281 gives 28.
        return answerId / 10;
    }
}
