/*
 * Robolectric tests that press each list button on MainActivity's home screen and check the screen
 * that opens: the fragment type, the toolbar title, the highlighted tab, the rows against the
 * quotes data file, the search intent, paged loading, and the error and retry states. The static
 * helpers find a pager page by position in the shown fragment, lay its RecyclerView out so its
 * children exist, and compare the child texts with the data file's quote text column. Tests that
 * go past the first page scroll to the end and then advance the scheduler, so the next page can
 * load before counts are read.
 */
package hindi.sms.shayari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.fragments.CategoryFragment;
import app.fragments.CategoryFragment2;
import app.fragments.CategoryTabFragment;
import app.fragments.HomeFragment;
import app.quotes.model.UserInfo;

import hindi.sms.utils.AppConfig;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import quotesserver.QuotesServer;

public class ListsTest extends AppTest {

    /**
     * Looks the page up by the tag FragmentPagerAdapter gives its pages ("android:switcher:", the
     * pager id, a colon, the position) in the shown screen's child fragment manager. The page must
     * already exist, or findFragmentByTag returns null and getView throws.
     */
    private static View page(MainActivity activity, int position) {
        return shown(activity).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    private static RecyclerView list(MainActivity activity, int position) {
        // Both pager pages use the same rv_latest id, so the position alone decides which list
        // comes back.
        RecyclerView list = page(activity, position).findViewById(R.id.rv_latest);
        // Laying the list out first makes its rows exist as children, which assertRows reads with
        // getChildAt.
        layOut(list);
        return list;
    }

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Asserts that the list's first rows show the data file's quotes of these ids, in order. */
    private static void assertRows(RecyclerView list, int... ids) throws Exception {
        // Child i of the list is compared with quote ids[i]. With ids 26, 25, 24, the first three
        // laid-out children must show, in that order, the text of the data lines starting with
        // "26\t", "25\t" and "24\t".
        List<String> rows = new ArrayList<>(), expected = new ArrayList<>();
        List<String> data = Files.readAllLines(Paths.get("stubs/server/data/quotes.tsv"));
        for (int i = 0; i < ids.length; i++) {
            rows.addAll(texts(list.getChildAt(i)));
            for (String line : data) {
                // Column index 7 holds the quote text, stored with literal backslash-n pairs;
                // these are turned into real newlines to match the TextView. An id with no
                // matching line adds nothing, so the two lists then differ in length.
                if (line.startsWith(ids[i] + "\t")) expected.add(line.split("\t")[7].replace("\\n", "\n"));
            }
        }
        assertEquals(expected, rows);
    }

    private static void assertTab(MainActivity activity, int position) {
        assertEquals(position, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        // Position 0 maps to the image tab and any other position to the text tab. The selected
        // tab is recognised by its text colour being gradient_color_1.
        TextView tab = activity.findViewById(position == 0 ? R.id.tv_tab_image : R.id.tv_tab_text);
        assertEquals(activity.getColor(R.color.gradient_color_1), tab.getCurrentTextColor());
    }

    private static void assertSearch(MainActivity activity, int pos) {
        idle();
        // Submitting the query should start SearchQuotes with the query and the current tab as
        // pos. The default of -1 makes a missing pos extra fail instead of passing as tab 0.
        searchView(activity).setQuery("dil", true);
        Intent intent = nextStarted(activity);
        assertEquals(SearchQuotes.class.getName(), intent.getComponent().getClassName());
        assertEquals("dil", intent.getStringExtra("search"));
        assertEquals(pos, intent.getIntExtra("pos", -1));
    }

    private static void scrollToEnd(RecyclerView list) {
        layOut(list);
        // Scrolling to the last adapter position is what asks the list for its next page.
        list.scrollToPosition(count(list) - 1);
        layOut(list);
        // Idling 600 ms of scheduler time after the second layout lets delayed loading work, and
        // its response, reach the adapter before counts are read.
        idleFor(600);
    }

    @Test
    public void textButtonOpensLatestTextQuotesNewestFirst() throws Exception {
        MainActivity activity = launch();
        click(activity.findViewById(R.id.button_all_text));
        assertTrue(shown(activity) instanceof CategoryFragment);
        assertEquals("Latest", activity.getSupportActionBar().getTitle());
        assertTab(activity, 1);
        assertRows(list(activity, 1), 26, 25, 24);
        assertSearch(activity, 1);
    }

    @Test
    public void popularButtonOpensQuotesByViews() throws Exception {
        MainActivity activity = launch();
        click(activity.findViewById(R.id.button_all_popular));
        assertTrue(shown(activity) instanceof CategoryTabFragment);
        assertEquals("Popular", activity.getSupportActionBar().getTitle());
        assertTab(activity, 0);
        assertTrue(list(activity, 0).getLayoutManager() instanceof GridLayoutManager);
        assertEquals(7, count(list(activity, 0)));
        assertSearch(activity, 0);
        click(activity.findViewById(R.id.tv_tab_text));
        assertTab(activity, 1);
        assertRows(list(activity, 1), 21, 24, 17, 20, 25, 18);
    }

    @Test
    public void topButtonOpensQuotesByLikes() throws Exception {
        MainActivity activity = launch();
        click(activity.findViewById(R.id.button_all_top));
        assertTrue(shown(activity) instanceof CategoryFragment2);
        assertEquals("Top Liked", activity.getSupportActionBar().getTitle());
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        assertTab(activity, 1);
        assertRows(list(activity, 1), 21, 24, 17, 20, 25, 23);
        assertSearch(activity, 1);
        click(activity.findViewById(R.id.tv_tab_image));
        assertTab(activity, 0);
        RecyclerView grid = list(activity, 0);
        assertEquals(7, count(grid));

        // Leaving offline within the 500 ms before the next page loads closes the screen cleanly.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the connectivity check reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        grid.scrollToPosition(count(grid) - 1);
        layOut(grid);
        activity.onBackPressed();
        // Idling 600 ms lets the pending load run after the back press, before the check that
        // HomeFragment is on screen again.
        idleFor(600);
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void latestImagesLoadPageAfterPageUntilAnEmptyPage() {
        MainActivity activity = launch();
        click(activity.findViewById(R.id.button_all_latest));
        assertTab(activity, 0);
        RecyclerView grid = list(activity, 0);
        assertEquals(7, count(grid));
        // The row at position 6, the last of the seven, is the one holding the pb_footer progress
        // bar.
        assertNotNull(grid.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.pb_footer));
        scrollToEnd(grid);
        // Each scroll to the end asks for one more page, so the count goes from 7 to 13, then 15.
        // The last scroll brings back an empty page and the count falls by one, to 14.
        assertEquals(13, count(grid));
        scrollToEnd(grid);
        assertEquals(15, count(grid));
        scrollToEnd(grid);
        assertEquals(14, count(grid));
    }

    @Test
    public void popularListShowsErrorsAndRetryLoadsTheSamePage() throws Exception {
        MainActivity activity = launch();
        // With the server stopped before the button is pressed, the text page's first load fails.
        // The page then shows the error text in ll_empty and hides the list.
        server.stop();
        click(activity.findViewById(R.id.button_all_popular));
        View text = page(activity, 1);
        assertEquals("Server error, please try again", ((TextView) text.findViewById(R.id.tv_empty)).getText().toString());
        assertEquals(View.VISIBLE, text.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.GONE, text.findViewById(R.id.rv_latest).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The real NetworkInfo is kept so it can be restored later. While no network is active,
        // Retry reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(text.findViewById(R.id.btn_empty_try));
        assertEquals("No internet connection", ((TextView) text.findViewById(R.id.tv_empty)).getText().toString());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Port 0 lets the new server take any free port, and http.proxyPort is updated to that
        // port so the app's requests go to it.
        server = QuotesServer.start(0);
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        text.findViewById(R.id.btn_empty_try).performClick();
        // The progress bar is checked straight after the click, before idle lets the load finish
        // and hide it along with the empty view.
        assertEquals(View.VISIBLE, text.findViewById(R.id.pb_latest).getVisibility());
        idle();
        assertEquals(View.GONE, text.findViewById(R.id.pb_latest).getVisibility());
        assertEquals(View.GONE, text.findViewById(R.id.ll_empty).getVisibility());
        RecyclerView list = list(activity, 1);
        assertRows(list, 21, 24);

        // Switching to user id 99 makes the next-page request come back refused. A dialog shows
        // the message twice with an OK button, while the list keeps its seven rows and stays
        // visible.
        AppConfig.userInfo = new UserInfo("99", "Guest", "guest@example.com", "");
        scrollToEnd(list);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("[Unauthorised access, Unauthorised access, OK]", texts(dialog.getWindow().getDecorView()).toString());
        assertEquals(7, count(list));
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
