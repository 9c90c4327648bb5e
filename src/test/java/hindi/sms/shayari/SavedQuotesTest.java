/*
 * Robolectric tests of the Saved and My Quotes screens reached from MainActivity's menu. They
 * cover liking a featured quote on the home pager, a quote saved by MakeQuotesActivity appearing
 * once MainActivity comes back to the front, and the empty messages when the stores hold nothing
 * usable. Pages are taken from the shown screen's child fragments by their place in the list.
 * Counts read the adapter, so they do not depend on which rows are laid out.
 */
package hindi.sms.shayari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedDrawable;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class SavedQuotesTest extends AppTest {

    /** The view of page pos of the pager screen on top. */
    private static View page(MainActivity activity, int pos) {
        // This relies on getFragments listing the pages in pager order, unlike a lookup by tag.
        return shown(activity).getChildFragmentManager().getFragments().get(pos).getView();
    }

    private static int count(View page, int list) {
        return ((RecyclerView) page.findViewById(list)).getAdapter().getItemCount();
    }

    private static void tapLike(MainActivity activity) {
        ViewPager featured = activity.findViewById(R.id.vp_home);
        for (int i = 0; i < featured.getChildCount(); i++) {
            View child = featured.getChildAt(i);
            // ViewPager keeps neighbouring pages as children in no set order, so the current page
            // is found by its left edge: padding plus current item times (page width plus margin).
            // With padding 20, width 300, margin 10 and item 2, that is 640. If no child matches,
            // nothing is clicked.
            if (child.getLeft() == featured.getPaddingLeft() + featured.getCurrentItem() * (child.getWidth() + featured.getPageMargin())) {
                click(child.findViewById(R.id.ll_vp_home_like));
                return;
            }
        }
    }

    /** Waits for Picasso to put the saved picture, not the placeholder, in the first cell. */
    private static boolean pictured(RecyclerView grid, File saved) throws InterruptedException {
        // The saved file's width tells the real picture apart from the placeholder.
        int width = BitmapFactory.decodeFile(saved.getPath()).getWidth();
        layOut(grid);
        // Picasso decodes off the main thread, so each of up to 20 tries sleeps 100 ms of real
        // time and idles 250 ms of scheduler time before checking again. The method returns false
        // after the last try.
        for (int i = 0; i < 20; i++) {
            Drawable shown = ((ImageView) grid.getChildAt(0).findViewById(R.id.iv_item_quote)).getDrawable();
            if (((RoundedDrawable) shown).getSourceBitmap().getWidth() == width) return true;
            Thread.sleep(100);
            idleFor(250);
        }
        return false;
    }

    @Test
    public void likedFeaturedQuoteShowsUnderSavedQuotes() {
        MainActivity activity = launch();
        tapLike(activity);
        assertEquals("Liked", ShadowToast.getTextOfLatestToast());
        tapLike(activity);
        assertEquals("Unliked", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.menu_saved);
        idle();
        // After one like and one unlike, the Saved grid on page 0 holds one quote, while the text
        // page shows the empty message.
        assertEquals(1, count(page(activity, 0), R.id.rv_latest));
        assertTrue(((RecyclerView) page(activity, 0).findViewById(R.id.rv_latest)).getLayoutManager() instanceof GridLayoutManager);
        assertTrue(texts(page(activity, 1)).contains("No quotes found"));

        ((ViewPager) shown(activity).getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        searchView(activity).setQuery("dil", true);
        Intent intent = nextStarted(activity);
        assertEquals(SearchQuotes.class.getName(), intent.getComponent().getClassName());
        assertEquals("dil", intent.getStringExtra("search"));
        // A search started from the text page carries pos 1.
        assertEquals(1, intent.getIntExtra("pos", 0));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void quoteMadeAndSavedShowsUnderMyQuotesOnReturn() throws Exception {
        // The controller is kept so the same MainActivity can be paused, stopped and later
        // restarted, bringing it back to the front.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity activity = main.get();
        shadowOf(activity).clickMenuItem(R.id.menu_my_quotes);
        idle();
        assertEquals(0, count(page(activity, 0), R.id.recyclerView_myCollection));
        main.pause().stop();

        // Built without an intent. The permission is granted up front, so save writes without a
        // request.
        MakeQuotesActivity maker = Robolectric.buildActivity(MakeQuotesActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        idle();
        click(maker.findViewById(R.id.iv_edit_save));
        assertEquals("Quote saved", ShadowToast.getTextOfLatestToast());
        File app = new File(Environment.getExternalStorageDirectory(), "Hindi Shayari");
        // A one-byte old.png is written to the parent Hindi Shayari folder before the return, and
        // page 1 then lists two entries.
        Files.write(new File(app, "old.png").toPath(), new byte[]{1});

        main.restart().start().resume();
        // The rescan changes the grid's rows only when its result reaches the main thread.
        assertEquals(0, count(page(activity, 0), R.id.recyclerView_myCollection));
        idle();
        assertEquals(1, count(page(activity, 0), R.id.recyclerView_myCollection));
        // The first file in My Quotes is the quote saved above, the only file written there.
        assertTrue(pictured(page(activity, 0).findViewById(R.id.recyclerView_myCollection), new File(app, "My Quotes").listFiles()[0]));
        assertEquals(View.GONE, page(activity, 0).findViewById(R.id.tv_mycoll_empty).getVisibility());
        assertEquals(2, count(page(activity, 1), R.id.recyclerView_myCollection));
    }

    @Test
    public void emptyStoresShowTheirEmptyMessages() throws Exception {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.menu_saved);
        idle();
        assertEquals(View.VISIBLE, page(activity, 0).findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.GONE, page(activity, 0).findViewById(R.id.rv_latest).getVisibility());
        assertTrue(texts(page(activity, 0)).contains("No quotes found"));

        activity.onBackPressed();
        idle();
        File folder = new File(Environment.getExternalStorageDirectory(), "Hindi Shayari/My Quotes");
        // mkdirs returning true proves the folder did not exist yet.
        assertTrue(folder.mkdirs());
        // The folder holds only a non-image file, and both pages still show their empty message.
        Files.write(new File(folder, "note.txt").toPath(), new byte[]{1});
        shadowOf(activity).clickMenuItem(R.id.menu_my_quotes);
        idle();
        for (int pos = 0; pos < 2; pos++) {
            assertEquals(View.VISIBLE, page(activity, pos).findViewById(R.id.tv_mycoll_empty).getVisibility());
            assertEquals(View.GONE, page(activity, pos).findViewById(R.id.recyclerView_myCollection).getVisibility());
        }
    }
}
