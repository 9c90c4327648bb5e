/*
 * Checks the categories screen: two tabbed grids of image and text categories from the test
 * server, a tap opening that category's quotes, search filtering, and the empty layout with retry
 * after a failed reply. Each test opens the screen from the main menu and starts any requested
 * activity itself from the recorded intent.
 */
package hindi.sms.shayari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import quotesserver.QuotesServer;

public class CategoriesTest extends AppTest {

    @Test
    public void menuShowsImageAndTextCategoriesSortedByNameWithPictures() throws Exception {
        MainActivity activity = openCategories();
        assertEquals("Categories", activity.getSupportActionBar().getTitle());
        // Page 0 holds image categories, page 1 text ones, each in name order.
        assertEquals(Arrays.asList("Friendship", "Love", "Sad"), names(grid(activity, 0)));
        assertEquals(Arrays.asList("Mohabbat Shayari", "Zindagi Shayari"), names(grid(activity, 1)));
        assertTrue(pictured(grid(activity, 0)));
        assertTrue(pictured(grid(activity, 1)));
    }

    @Test
    public void tappedCategoryOpensItsImageOrTextQuotes() {
        MainActivity activity = openCategories();
        QuotesByCategory quotes = open(tap(activity, grid(activity, 0), 0), "3", "Friendship", 0);
        // The Friendship image list has five quotes.
        assertEquals(5, ((RecyclerView) quotes.findViewById(R.id.rv_latest)).getAdapter().getItemCount());

        // Switches to the text tab before tapping its grid.
        click(activity.findViewById(R.id.tv_tab_text));
        quotes = open(tap(activity, grid(activity, 1), 1), "5", "Zindagi Shayari", 1);
        RecyclerView list = quotes.findViewById(R.id.rv_latest);
        // Rows must be laid out and bound before texts() can read their quote text.
        layOut(list);
        assertEquals(7, list.getAdapter().getItemCount());
        assertTrue(texts(list).contains("Dreams grow when you water them with hard work."));
        assertFalse(texts(list).contains("Your smile is the poem my heart keeps reading."));
    }

    @Test
    public void searchFiltersTheGridByNameAndATapOpensTheTappedCategory() throws Exception {
        MainActivity activity = openCategories();
        RecyclerView images = grid(activity, 0);
        SearchView search = searchView(activity);
        // "D" keeps names containing d in any case: Friendship and Sad stay, Love goes.
        type(search, "D", images, 2);
        assertEquals(Arrays.asList("Friendship", "Sad"), names(images));
        // Row 1 of the filtered grid is Sad, id 2, where the full grid has Love; this checks that
        // taps use the filtered list.
        open(tap(activity, images, 1), "2", "Sad", 0);
        // An empty query brings back all three.
        type(search, "", images, 3);
        assertEquals(Arrays.asList("Friendship", "Love", "Sad"), names(images));
    }

    @Test
    public void failedReplyShowsEmptyLayoutAndRetryLoadsAgain() throws Exception {
        MainActivity activity = launch();
        // With the server stopped the request fails, so the screen shows its empty layout and the
        // server error toast.
        server.stop();
        shadowOf(activity).clickMenuItem(R.id.menu_categories);
        idle();
        View screen = shown(activity).getView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.viewpager).getVisibility());
        assertEquals("Server error, please try again", ShadowToast.getTextOfLatestToast());

        // The new server gets a new port, so the JVM's HTTP proxy port has to be pointed at it
        // before retrying.
        server = QuotesServer.start(0);
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        click(screen.findViewById(R.id.btn_empty_try));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.viewpager).getVisibility());
        assertEquals(Arrays.asList("Friendship", "Love", "Sad"), names(grid(activity, 0)));
    }

    private static MainActivity openCategories() {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.menu_categories);
        idle();
        return activity;
    }

    private static RecyclerView grid(MainActivity activity, int page) {
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
        // which finds the grid of the given tab.
        Fragment list = shown(activity).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page);
        return list.getView().findViewById(R.id.rv_category);
    }

    private static List<String> names(RecyclerView grid) {
        layOut(grid);
        // Ending animations first makes rows being added or removed settle before the texts are
        // read.
        grid.getItemAnimator().endAnimations();
        return texts(grid);
    }

    /** Waits for Picasso to put a picture in each shown cell. */
    private static boolean pictured(RecyclerView grid) throws InterruptedException {
        // Picasso loads on other threads, so each of up to 20 rounds sleeps 100 ms in real time
        // and then runs 250 ms of main-looper time to deliver results; false after about 2 seconds
        // without a picture in each cell.
        for (int i = 0; i < 20; i++) {
            boolean all = true;
            for (int c = 0; c < grid.getChildCount(); c++) {
                all &= ((ImageView) grid.getChildAt(c).findViewById(R.id.iv_item_category)).getDrawable() != null;
            }
            if (all) return true;
            Thread.sleep(100);
            idleFor(250);
        }
        return false;
    }


    /** Types into the search view and waits for the filter thread to publish its result. */
    private static void type(SearchView search, String text, RecyclerView grid, int count) throws InterruptedException {
        search.setQuery(text, false);
        // The filter publishes from another thread, so this waits up to 100 rounds of 10 ms; on
        // timeout it returns quietly and the next assertion fails.
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    private static Intent tap(MainActivity activity, RecyclerView grid, int index) {
        tapRow(grid, index);
        // The intent Robolectric recorded for the tap, or null if nothing was started.
        return nextStarted(activity);
    }

    private static QuotesByCategory open(Intent intent, String cid, String cname, int pos) {
        assertEquals(QuotesByCategory.class.getName(), intent.getComponent().getClassName());
        assertEquals(cid, intent.getStringExtra("cid"));
        assertEquals(cname, intent.getStringExtra("cname"));
        assertEquals(pos, intent.getIntExtra("pos", -1));
        // Robolectric does not start recorded intents, so the test builds the category screen from
        // the intent.
        QuotesByCategory quotes = Robolectric.buildActivity(QuotesByCategory.class, intent).setup().get();
        idle();
        assertEquals(cname, quotes.getSupportActionBar().getTitle());
        return quotes;
    }
}
