/*
 * Robolectric tests of the quote maker, opened from MainActivity's make-quote menu item on a 360
 * by 640 dp screen. Each test first calls open, which sets the activity field the view helpers
 * read. The tests then drive the text editor, its style tools, the background tools, the back key
 * and the storage permission flow. They check the results on the committed quote TextView or in
 * the external "Hindi Shayari/My Quotes" folder. The editor is a CustomEditText separate from the
 * shown quote: the done button copies edits to the quote, while both kinds of back leave the quote
 * as it was.
 */
package hindi.sms.shayari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abak.tr.com.boxedverticalseekbar.BoxedVertical;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hindi.sms.utils.CustomEditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The 360dp width fixes the sizes the layout checks compare against, such as the square ratio's
 * height of 360.
 */
@Config(qualifiers = "w360dp-h640dp")
public class MakeQuotesTest extends AppTest {

    /**
     * Set only by open and null before it, so every test must call open before any view helper.
     */
    private MakeQuotesActivity activity;

    @Test
    public void makesAQuoteAndSavesItAsAnImage() {
        open();
        click(view(R.id.iv_edit_quote));
        assertTrue(visible(R.id.rl_text));
        assertFalse(visible(R.id.ll_edit));
        editor().setText("Dil se dil tak");
        click(view(R.id.iv_edit_text_done));
        assertEquals("Dil se dil tak", quote().getText().toString());
        assertFalse(visible(R.id.rl_text));
        assertTrue(visible(R.id.ll_edit));
        click(view(R.id.iv_edit_save));
        // Saving first asks for WRITE_EXTERNAL_STORAGE under request code 123. The test answers
        // that request itself with 0, PackageManager.PERMISSION_GRANTED, which lets the save go
        // ahead.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(123, request.requestedPermissions, new int[]{0});
        idle();
        assertEquals("Quote saved", ShadowToast.getTextOfLatestToast());
        File[] saved = myQuotes().listFiles();
        assertEquals(1, saved.length);
        // The decoded PNG has the height of the rl_quotemaker frame, showing that this frame is
        // what gets drawn into the file.
        assertEquals(view(R.id.rl_quotemaker).getHeight(), BitmapFactory.decodeFile(saved[0].getPath()).getHeight());
    }

    @Test
    public void keyboardBackDiscardsBackKeyKeepsAndSavingWaitsForPermission() {
        open();
        String committed = quote().getText().toString();
        click(view(R.id.iv_edit_quote));
        editor().setText("Adhoora");
        // Colour, bold, size and alignment are all changed before the keyboard back, so each can
        // be checked as reverted.
        tapRow(view(R.id.rv_edit_text_color), 2);
        click(view(R.id.iv_edit_text_bold));
        slideToTop();
        click(view(R.id.iv_edit_text_align));
        // The keyboard-back path is reached through onKeyPreIme with a back-key down event. It
        // must close the editor and drop every pending change.
        editor().onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(visible(R.id.rl_text));
        assertEquals(committed, editor().getText().toString());
        assertEquals(quote().getCurrentTextColor(), editor().getCurrentTextColor());
        assertEquals(Typeface.NORMAL, editor().getTypeface().getStyle());
        // A colour filter on the bold icon means bold is off. The style test shows that turning
        // bold on clears the filter.
        assertTrue(((ImageView) view(R.id.iv_edit_text_bold)).getColorFilter() != null);
        // 15 is the slider value and text size the editor returns to, compared with 60 after
        // slideToTop.
        assertEquals(15, ((BoxedVertical) view(R.id.boxed_vertical)).getValue());
        assertEquals(15f, editor().getTextSize(), 0.01);
        assertEquals(Gravity.CENTER, editor().getGravity());

        click(view(R.id.iv_edit_quote));
        editor().setText("Rakha hua");
        // The activity's back key only closes the open editor. The typed text stays in the editor,
        // the quote is not updated and the activity keeps running.
        activity.onBackPressed();
        assertFalse(visible(R.id.rl_text));
        assertEquals("Rakha hua", editor().getText().toString());
        assertEquals(committed, quote().getText().toString());
        assertFalse(activity.isFinishing());

        click(view(R.id.iv_edit_save));
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // A denial (-1, PERMISSION_DENIED) under code 123 and a grant under the unrelated code 7
        // must both leave nothing saved: no toast and no folder.
        activity.onRequestPermissionsResult(123, asked, new int[]{-1});
        activity.onRequestPermissionsResult(7, asked, new int[]{0});
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(myQuotes().exists());
        // Once the permission is granted at application level, save writes straight away without
        // asking again.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(view(R.id.iv_edit_save));
        assertEquals("Quote saved", ShadowToast.getTextOfLatestToast());
        assertEquals(1, myQuotes().listFiles().length);
        // With no editor open, back now finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toolsStyleTheTextAndTheBackground() throws Exception {
        open();
        int[] colors = activity.getResources().getIntArray(R.array.colorlist);
        click(view(R.id.iv_edit_quote));
        ViewPager fonts = view(R.id.vp_text_font);
        // The font pager has two pages, and paging to page 1 applies DejaVuSerif to the editor at
        // once.
        assertEquals(2, fonts.getAdapter().getCount());
        fonts.setCurrentItem(1);
        assertEquals("fonts/DejaVuSerif.ttf", font(editor()));
        // The font label inside the page view tagged myview1 opens a bottom sheet of fonts.
        // Choosing row 0 closes the sheet and moves the pager back to page 0.
        click(fonts.findViewWithTag("myview1").findViewById(R.id.tv_text_font));
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.rv_bottom_sheet_font);
        tapRow(list, 0);
        assertFalse(sheet.isShowing());
        assertEquals(0, fonts.getCurrentItem());
        fonts.setCurrentItem(1);
        click(view(R.id.iv_edit_text_bold));
        // Bold is on when its icon has no colour filter.
        assertNull(((ImageView) view(R.id.iv_edit_text_bold)).getColorFilter());
        assertEquals(Typeface.BOLD, editor().getTypeface().getStyle());
        View align = view(R.id.iv_edit_text_align);
        // In the editor, each alignment click steps to END, then START, then CENTER, vertically
        // centred where needed. The fourth click starts the cycle over, and after done the quote
        // carries END with TOP.
        click(align);
        assertEquals(Gravity.END | Gravity.CENTER_VERTICAL, editor().getGravity());
        click(align);
        assertEquals(Gravity.START | Gravity.CENTER_VERTICAL, editor().getGravity());
        click(align);
        assertEquals(Gravity.CENTER, editor().getGravity());
        click(align);
        // Colour rows follow R.array.colorlist, so row 3 gives colors[3].
        tapRow(view(R.id.rv_edit_text_color), 3);
        assertEquals(colors[3], editor().getCurrentTextColor());
        slideToTop();
        assertEquals(60f, editor().getTextSize(), 0.01);
        click(view(R.id.iv_edit_text_done));
        assertEquals(colors[3], quote().getCurrentTextColor());
        assertEquals("fonts/DejaVuSerif.ttf", font(quote()));
        assertEquals(Typeface.BOLD, quote().getTypeface().getStyle());
        assertEquals(60f, quote().getTextSize(), 0.01);
        assertEquals(Gravity.END | Gravity.TOP, quote().getGravity());
        // A DOWN at 0,0 followed by a MOVE at 30,0 drags the quote 30 pixels to the right, its x
        // following the pointer's change.
        touch(quote(), MotionEvent.ACTION_DOWN, 0, 0);
        float x = quote().getX();
        touch(quote(), MotionEvent.ACTION_MOVE, 30, 0);
        assertEquals(x + 30, quote().getX(), 0.01);

        click(view(R.id.iv_quotemaer_bg));
        assertTrue(visible(R.id.ll_make));
        tapRow(view(R.id.rv_bg_color), 2);
        ImageView background = view(R.id.iv_bg_quotemaker);
        assertEquals(colors[2], ((ColorDrawable) background.getBackground()).getColor());
        // The ratio button toggles the frame between a fixed height of 360 and MATCH_PARENT (-1)
        // placed below statusBarView.
        click(view(R.id.iv_quotemaer_ratio));
        assertEquals(360, view(R.id.rl_quotemaker).getLayoutParams().height);
        click(view(R.id.iv_quotemaer_ratio));
        RelativeLayout.LayoutParams full = (RelativeLayout.LayoutParams) view(R.id.rl_quotemaker).getLayoutParams();
        assertEquals(-1, full.height);
        assertEquals(R.id.statusBarView, full.getRule(RelativeLayout.BELOW));

        click(view(R.id.iv_quotemaer_bgimage));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // An 8 by 8 PNG is written to the cache directory and returned as the picked file's Uri.
        // The activity then shows it as a BitmapDrawable in the background image.
        File png = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(background.getDrawable() instanceof BitmapDrawable);
    }

    /**
     * Launches MainActivity, picks the make-quote menu item and builds MakeQuotesActivity from the
     * intent that was started, so the maker gets whatever extras MainActivity put there. Idle then
     * lets the maker's setup work finish.
     */
    private void open() {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.menu_make_quote);
        Intent intent = nextStarted(main);
        assertEquals(MakeQuotesActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(MakeQuotesActivity.class, intent).setup().get();
        idle();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private boolean visible(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private CustomEditText editor() {
        return view(R.id.et_edit_text_quote);
    }

    private TextView quote() {
        return view(R.id.tv);
    }

    /**
     * The external folder that saves go to. After a save the tests expect one file in it, and when
     * nothing was saved they expect it not to exist.
     */
    private static File myQuotes() {
        return new File(Environment.getExternalStorageDirectory(), "Hindi Shayari/My Quotes");
    }

    /**
     * Robolectric's typeface shadow reports the asset path, such as fonts/DejaVuSerif.ttf, as the
     * family name.
     */
    private static String font(TextView view) {
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }


    /**
     * A press and release at y 0, the top of the vertical bar. The tests expect this to set the
     * slider to its top and the text size to 60.
     */
    private void slideToTop() {
        touch(view(R.id.boxed_vertical), MotionEvent.ACTION_DOWN, 5, 0);
        touch(view(R.id.boxed_vertical), MotionEvent.ACTION_UP, 5, 0);
    }

}
