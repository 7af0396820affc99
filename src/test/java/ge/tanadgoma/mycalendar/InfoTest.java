/*
 * Robolectric tests of the info tab against a local server. The server serves the files under
 * stubs/server/data on the port of the configured articles address. Replies come through real
 * Volley threads, so waitFor alternates between idling the main looper and sleeping until a
 * condition holds. The tests list and expand categories and open articles. They also check that a
 * fetch started on the tab still stores its rows after leaving it, and that a failed fetch shows a
 * toast while a later splash-screen fetch fills the database.
 */
package ge.tanadgoma.mycalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import articles.ArticlesServer;
import ge.tanadgoma.mycalendar.activity.MainActivity;
import ge.tanadgoma.mycalendar.activity.SplashScreenActivity;
import ge.tanadgoma.mycalendar.db_classes.DBHelper;
import ge.tanadgoma.mycalendar.fragments.information.models.CategoryInnerContent;
import ge.tanadgoma.mycalendar.globals.SharedPrefUtils;

import java.net.URI;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The health-articles job against the stubs/ articles server: the info tab fetches and lists the
 * categories, opens articles, and goes back to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Marking the login offer as made keeps its dialog from covering the tab.
        SharedPrefUtils.setLoginOffered(app, true);
    }

    @After
    public void tearDown() {
        // stop(0) releases the port at once so the next test can bind it. The server is null in a
        // test that never started one.
        if (server != null) server.stop(0);
    }

    private void startServer() throws Exception {
        // The port comes from the app's own server address, so the app's requests reach this stub
        // without any change.
        int port = URI.create(app.getString(R.string.articles_server_address)).getPort();
        server = ArticlesServer.start(port, Paths.get("stubs/server/data"));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms, about 10 seconds. The assert after the loop fails the test
        // if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private void openInfoTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.info_fragment_layout).performClick();
    }

    private ExpandableListView list() {
        return activity.findViewById(R.id.expandableListView1);
    }

    /**
     * Only rows laid out as children of the list are read, not every adapter item. Idling first
     * lets a pending relayout run.
     */
    private List<String> rows() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++)
            texts.add(((TextView) list().getChildAt(i)).getText().toString());
        return texts;
    }

    private void tap(String row) {
        int i = rows().indexOf(row);
        if (i < 0) fail(row);
        // A child view's index plus the first visible position gives the adapter position that
        // performItemClick needs to expand a group or open an article.
        int position = list().getFirstVisiblePosition() + i;
        list().performItemClick(list().getChildAt(i), position, list().getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the article's image, then checks its title, image width and page. */
    private String article(String title, int imageWidth) throws InterruptedException {
        ImageView image = activity.findViewById(R.id.info_image_view);
        // The image loads asynchronously, so its arrival marks the article as shown.
        waitFor(() -> image.getDrawable() != null);
        assertEquals(title, ((TextView) activity.findViewById(R.id.textView3)).getText().toString());
        // The bitmap width tells which of the served images was loaded.
        assertEquals(imageWidth, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // The article body is the HTML handed to the web view through loadDataWithBaseURL.
        return shadowOf((WebView) activity.findViewById(R.id.info_fr_web_view)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void infoTabFetchesListsAndOpensArticles() throws Exception {
        startServer();
        openInfoTab();
        // The adapter appears once the category fetch has finished.
        waitFor(() -> list().getExpandableListAdapter() != null);
        List<String> groups = Arrays.asList("მენსტრუალური ციკლი", "ჯანსაღი ცხოვრების წესი", "ორსულობა");
        assertEquals(groups, rows());

        tap("მენსტრუალური ციკლი");
        // Expanding the first group inserts its two children right below it.
        assertEquals(Arrays.asList("მენსტრუალური ციკლი", "ციკლის ფაზები", "ნაყოფიერი დღეები",
                "ჯანსაღი ცხოვრების წესი", "ორსულობა"), rows());
        tap("ნაყოფიერი დღეები");
        String page = article("ნაყოფიერი დღეები", 96);
        assertTrue(page, page.startsWith("<p>ნაყოფიერი დღეებია") && page.contains("</p><p>კალენდარი"));
        // The page text carries no img tag; the article image is checked in the ImageView instead.
        assertFalse(page, page.contains("img"));

        // Going back shows the groups collapsed again.
        activity.findViewById(R.id.u_back).performClick();
        assertEquals(groups, rows());
        tap("ჯანსაღი ცხოვრების წესი");
        assertTrue(article("ჯანსაღი ცხოვრების წესი", 64).contains("მიმართეთ ექიმს"));
    }

    @Test
    public void leavingBeforeTheFetchEndsStillStoresTheArticles() throws Exception {
        startServer();
        openInfoTab();
        // The test leaves the tab at once, before the fetch has finished.
        activity.findViewById(R.id.main_page_fragment_layout).performClick();
        // All three category headers must still be stored.
        waitFor(() -> DBHelper.getInfoModels().size() == 3);
    }

    @Test
    public void serverDownToastsThenSplashFetchStoresArticles() throws Exception {
        openInfoTab();
        // No server is running yet, so the fetch fails and shows the toast.
        waitFor(() -> "ვერ ხერხდება ინტერნეტთან დაკავშირება".equals(ShadowToast.getTextOfLatestToast()));

        startServer();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The child-1 id under header 3 is computed the same way the fetch computes it when it
        // stores a page.
        int pregnancySigns = CategoryInnerContent.getContentIdFromHeaderAndChildId(3, 1);
        waitFor(() -> DBHelper.getInnerContent(pregnancySigns) != null);
        assertEquals("ორსულობის პირველი ნიშნები", DBHelper.getInnerContent(pregnancySigns).getTitle());
        assertEquals(3, DBHelper.getInfoModels().size());
    }
}
