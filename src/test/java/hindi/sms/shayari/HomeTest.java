/*
 * Checks the home screen against the test server: featured pager and quote rows, the no-network
 * retry, like and share on a featured page, taps opening quote details, and home search opening
 * SearchQuotes. Helpers find a featured page by its like-count text and read state back from the
 * views, LocalDataStore and Robolectric's shadows.
 */
package hindi.sms.shayari;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.quotes.model.Quote;
import app.quotes.model.UserInfo;

import hindi.sms.utils.AppConfig;
import hindi.sms.utils.LocalDataStore;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    /**
     * For each row in turn, latest, popular, top and text: the adapter count, then its count
     * label, such as "8: 8 Quotes".
     */
    private static final String ROWS = "[8: 8 Quotes, 8: 8 Quotes, 8: 8 Quotes, 5: 5 Quotes]";

    @Test
    public void startShowsTheServersQuotesOnTheHomeScreen() {
        MainActivity activity = launch();
        ViewPager featured = activity.findViewById(R.id.vp_home);
        assertEquals(4, featured.getAdapter().getCount());
        // The pager opens on page 1 of its 4 pages, not page 0.
        assertEquals(1, featured.getCurrentItem());
        assertEquals(ROWS, rows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.fl_empty).getVisibility());
        // "55" is a featured quote's like count.
        assertTrue(texts(activity.findViewById(R.id.ll_home)).containsAll(Arrays.asList("Featured", "55", "Share")));
    }

    @Test
    public void anUnknownUsersHomeShowsWithEverySectionHidden() {
        // A user id the test server does not know: the home layout shows but every section stays
        // hidden.
        AppConfig.userInfo = new UserInfo("99", "X", "x@example.com", "1");
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_home).getVisibility());
        for (int id : new int[]{R.id.ll_home_featured, R.id.ll_home_latest, R.id.ll_home_pop, R.id.ll_home_top, R.id.ll_home_text}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void noNetworkShowsRetryWhichLoadsOnceTheNetworkIsBack() {
        // The active network is kept, cleared so isNetworkAvailable gives false, and restored
        // before the retry.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_empty).getVisibility());
        assertTrue(texts(activity.findViewById(R.id.fl_empty)).contains("No internet connection"));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        click(activity.findViewById(R.id.btn_empty_try));
        assertEquals(View.GONE, activity.findViewById(R.id.fl_empty).getVisibility());
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.vp_home)).getAdapter().getCount());
        assertEquals(ROWS, rows(activity));
    }

    @Test
    public void likeOnAFeaturedPageMovesItsCountSavesItAndToasts() {
        MainActivity activity = launch();
        // Quote 10 reads 55 likes; after a like it is saved with 56 and liked, and the toast says
        // Liked.
        assertEquals("[10 56 true, Liked]", like(activity, "55"));
        // The same page, now reading 56, shows the hover like icon.
        assertEquals(R.mipmap.ic_like_grey_hover, icon(page(activity, "56")));
        assertEquals("[10 55 false, Unliked]", like(activity, "56"));
        assertEquals(R.mipmap.ic_like_grey, icon(page(activity, "55")));
        // With the server down the tap changes neither the saved row nor the icon, and no third
        // toast appears.
        server.stop();
        assertEquals("[10 55 false, Unliked]", like(activity, "55"));
        assertEquals(R.mipmap.ic_like_grey, icon(page(activity, "55")));
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void shareOnAFeaturedPageOffersItsImage() throws Exception {
        MainActivity activity = launch();
        click(page(activity, "55").findViewById(R.id.ll_vp_home_share));
        Intent send = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared URI uses the package's file provider and the cached images/10.jpg from
        // QuoteApi.handleImageAction.
        assertEquals("content://hindi.sms.shayari.fileprovider/images/10.jpg", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The cached file must match the server's image byte for byte; the path is relative to the
        // test's working directory.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/images/love.png")),
                Files.readAllBytes(new File(activity.getCacheDir(), "images/10.jpg").toPath()));
    }

    @Test
    public void aTapOnARowOrAFeaturedImageOpensThatQuotesDetails() {
        MainActivity activity = launch();
        // Each row sends its whole 8-quote list with the tapped position 0.
        for (int id : new int[]{R.id.rv_home_latest, R.id.rv_home_popular, R.id.rv_home_top}) {
            tapRow(activity.findViewById(id), 0);
            Intent intent = nextStarted(activity);
            assertEquals(QuoteDetailsImage.class.getName(), intent.getComponent().getClassName());
            assertEquals("8 at 0", ((ArrayList<?>) intent.getSerializableExtra("arr")).size() + " at " + intent.getIntExtra("pos", -1));
        }
        // A featured image sends the featured list, in which quote 10 sits at index 1.
        click(page(activity, "55").findViewById(R.id.iv_vp_home));
        Intent intent = nextStarted(activity);
        assertEquals("10", ((ArrayList<Quote>) intent.getSerializableExtra("arr")).get(1).getId());
        QuoteDetailsImage details = Robolectric.buildActivity(QuoteDetailsImage.class, intent).setup().get();
        ViewPager pager = details.findViewById(R.id.vp_quote_details);
        assertEquals(4, pager.getAdapter().getCount());
        // The details pager opens at the tapped quote's index.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void submittingTheHomeSearchListsTheServersFindsOrSaysNoneFound() {
        MainActivity activity = launch();
        // Submitting the query starts SearchQuotes at once.
        searchView(activity).setQuery("friend", true);
        Intent intent = nextStarted(activity);
        assertEquals(SearchQuotes.class.getName(), intent.getComponent().getClassName());
        assertEquals("friend 0", intent.getStringExtra("search") + " " + intent.getIntExtra("pos", -1));
        assertEquals("GridQuotesAdapter 4", found(intent));
        // Position 1 gives a list adapter and position 0 a grid adapter, each with the server's
        // matches.
        intent.putExtra("search", "दिल").putExtra("pos", 1);
        assertEquals("ListQuotesAdapter 2", found(intent));
        // A query with no matches shows the empty layout's message.
        SearchQuotes none = Robolectric.buildActivity(SearchQuotes.class, intent.putExtra("search", "zzz")).setup().get();
        idle();
        assertEquals("No quotes found", texts(none.findViewById(R.id.ll_empty)).get(0));
    }

    /** Each home row's adapter count and its count text. */
    private static String rows(MainActivity activity) {
        List<String> rows = new ArrayList<>();
        int[] ids = {R.id.rv_home_latest, R.id.tv_no_latest, R.id.rv_home_popular, R.id.tv_no_pop,
                R.id.rv_home_top, R.id.tv_no_top, R.id.rv_home_text, R.id.tv_no_text};
        // ids hold pairs: a row's list, then its count label.
        for (int i = 0; i < ids.length; i += 2) {
            rows.add(((RecyclerView) activity.findViewById(ids[i])).getAdapter().getItemCount() + ": "
                    + ((TextView) activity.findViewById(ids[i + 1])).getText());
        }
        return rows.toString();
    }

    /** The featured page whose like count reads the given text. */
    private static View page(MainActivity activity, String likes) {
        ViewPager pager = activity.findViewById(R.id.vp_home);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only pages the pager has created are its children, so the wanted page must be built;
            // on failure every page's texts go into the error.
            if (texts(pager.getChildAt(i)).contains(likes)) return pager.getChildAt(i);
        }
        throw new AssertionError(texts(pager).toString());
    }

    /** Taps like on the featured page showing that count; gives the saved quotes and the latest toast. */
    private static String like(MainActivity activity, String likes) {
        click(page(activity, likes).findViewById(R.id.ll_vp_home_like));
        List<String> state = new ArrayList<>();
        // Reads the image-kind rows, newest save first.
        for (Quote q : new LocalDataStore(activity).getQuotes(activity.getString(R.string.image))) {
            state.add(q.getId() + " " + q.getLikeCount() + " " + q.isLiked());
        }
        state.add(ShadowToast.getTextOfLatestToast());
        return state.toString();
    }

    private static int icon(View page) {
        // Robolectric's shadow gives the resource id the like icon was created from.
        return shadowOf(((ImageView) page.findViewById(R.id.iv_vp_home_like)).getDrawable()).getCreatedFromResId();
    }


    /** The adapter and count of the list SearchQuotes, started with the intent, shows. */
    private static String found(Intent intent) {
        SearchQuotes activity = Robolectric.buildActivity(SearchQuotes.class, intent).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.rv_latest);
        layOut(list);
        // Runs 600 ms of main-looper time so delayed work finishes before the count is read.
        idleFor(600);
        return list.getAdapter().getClass().getSimpleName() + " " + list.getAdapter().getItemCount();
    }
}
