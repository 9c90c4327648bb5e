/*
 * Lets the user compose a quote over a colour or a cropped photo and save the result as an image
 * file. Text is edited in quoteEditText inside textPanel, where font, bold, size, alignment and
 * colour changes stay pending. Done copies them onto the display TextView quoteText and into the
 * saved* fields, while the keyboard's Back key restores the editor from those committed values.
 * Saving first checks the storage permission, then SaveQuoteTask renders quoteContainer to a
 * bitmap on the UI thread, writes it to external storage on a worker thread and requests a media
 * scan. The activity is the KeyboardHeightProvider's observer only between onResume and onPause,
 * and it resizes the text area to fit above the keyboard.
 */
package hindi.sms.shayari;

import android.support.v4.content.ContextCompat;

import abak.tr.com.boxedverticalseekbar.BoxedVertical;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.adapter.ColorAdapter;
import com.app.adapter.FontAdapter;
import com.app.listener.KeyboardHeightObserver;
import com.makeramen.roundedimageview.RoundedImageView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import hindi.sms.utils.BounceInterpolator;
import hindi.sms.utils.CustomEditText;
import hindi.sms.utils.KeyboardHeightProvider;
import hindi.sms.utils.QuoteApi;
import hindi.sms.utils.RecyclerItemClickListener;
import hindi.sms.utils.TextTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MakeQuotesActivity extends AppCompatActivity implements KeyboardHeightObserver {
    ImageView alignButton;
    ImageView bgImageButton;
    ColorAdapter bgColorAdapter;
    RecyclerView bgColorList;
    ImageView boldButton;
    /**
     * Set by each bold tap and cleared by Done and by the keyboard Back key. While it is set,
     * setEditMode keeps the pending boldEnabled instead of resetting it from savedBold.
     */
    Boolean boldChanged = false;
    BottomSheetDialog fontSheet;
    CustomEditText quoteEditText;
    RoundedImageView quoteBackground;
    RelativeLayout quoteContainer;
    ImageView quoteBgImage;
    ImageView ratioButton;
    ImageView saveButton;
    BoxedVertical sizeSlider;
    RelativeLayout textCutoutLayout;
    RelativeLayout textPanel;
    /**
     * Last cropped image returned by the cropper; it is shown in quoteBgImage.
     */
    Bitmap pickedBitmap;
    ViewPager fontPager;
    InputMethodManager inputMethodManager;
    LinearLayout editPanel;
    ImageView editQuoteButton;
    RelativeLayout makePanel;
    TextView editDoneButton;
    ImageView editCloseButton;
    /**
     * Reports keyboard height changes. It is started once the root view runs a posted task, has
     * this activity as observer only while resumed, and is closed in onDestroy.
     */
    private KeyboardHeightProvider lifecycleHelper;
    /**
     * Pager adapter with one page per font file; its currentPosition holds the font index
     * committed by the last Done.
     */
    FontPagerAdapter fontAdapter;
    RecyclerView textColorList;
    ColorAdapter textColorAdapter;
    ProgressDialog progressDialog;
    /**
     * Colour ints read from R.array.colorlist. The text and background colour lists share this one
     * list, so an item position picks the same entry in either.
     */
    ArrayList<Integer> colors;
    TextView quoteText;
    TextTouchListener textTouchListener;
    /**
     * True means the next ratio tap makes the container square and the cropper allows any aspect.
     * False means the container is square and crops are locked to 1:1.
     */
    Boolean squareRatio = true;
    /**
     * Filled from getScreenWidth in onCreate and used as the container height with match-parent
     * width, so the square layout's height equals the screen width.
     */
    int screenHeight = 0;
    /**
     * Committed bold state. Done writes it, and the keyboard Back key restores the editor's bold
     * look from it.
     */
    Boolean savedBold = false;
    /**
     * Committed text size in sp. It starts at 15 until the first Done copies the slider value
     * here.
     */
    int savedTextSize = 15;
    /**
     * Pixel value of 8 dp. Both text views use it as padding on every side and as the shadow
     * radius.
     */
    int textPadding = 0;
    /**
     * Slider animations: left is the resting position and right is used while dragging. Both have
     * fillAfter set, so the slider stays where the last animation ended.
     */
    Animation textSizeLeftAnim;
    Animation textSizeRightAnim;
    ArrayList<String> fontFiles;
    /**
     * Alignment codes are start 2, centre 1 and end 3. currentAlign is the pending choice in the
     * editor, savedAlign the one last applied to quoteText, and both begin at centre.
     */
    int startAlign = 2;
    int centerAlign = 1;
    int endAlign = 3;
    int currentAlign = this.centerAlign;
    int savedAlign = 1;
    /**
     * Pending bold state, toggled by the bold button; Done copies it to savedBold.
     */
    Boolean boldEnabled = false;
    /**
     * Configures the window and status bar in onCreate and supplies the screen sizes used for the
     * square container and for fitting the text area above the keyboard.
     */
    QuoteApi windowHelper;

    /**
     * Draws the quote container on the UI thread and saves that image off it. The progress dialog
     * is shown before the work starts and dismissed on both outcomes.
     */
    class SaveQuoteTask extends AsyncTask<String, Boolean, Boolean> {
        /**
         * Captured in onPreExecute because drawing a view must happen on the UI thread;
         * doInBackground only encodes and writes this bitmap.
         */
        Bitmap quoteBitmap;

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            MakeQuotesActivity.this.progressDialog.show();
            this.quoteBitmap = MakeQuotesActivity.this.createViewBitmap(MakeQuotesActivity.this.quoteContainer);
            super.onPreExecute();
        }

        SaveQuoteTask() {
        }

        /**
         * Runs on a worker thread and hands saveQuoteImage's result to onPostExecute; no views are
         * touched here.
         */
        protected Boolean doInBackground(String... strArr) {
            MakeQuotesActivity makeQuotesActivity = MakeQuotesActivity.this;
            return makeQuotesActivity.saveQuoteImage(makeQuotesActivity, this.quoteBitmap);
        }

        protected void onPostExecute(Boolean bool) {
            MakeQuotesActivity makeQuotesActivity;
            int i;
            if (bool.booleanValue()) {
                MakeQuotesActivity.this.progressDialog.dismiss();
                makeQuotesActivity = MakeQuotesActivity.this;
                i = R.string.quote_saved;
            } else {
                MakeQuotesActivity.this.progressDialog.dismiss();
                makeQuotesActivity = MakeQuotesActivity.this;
                i = R.string.err_saving_quote;
            }
            // Duration 0 is Toast.LENGTH_SHORT. The message reports success or failure according
            // to the boolean returned by doInBackground.
            Toast.makeText(MakeQuotesActivity.this, makeQuotesActivity.getString(i), 0).show();
            super.onPostExecute(bool);
        }
    }

    /**
     * Sizes the bitmap to the view's laid-out width and height, so the view must already be
     * measured; Bitmap.createBitmap throws if either is 0. The background drawable is painted
     * first, or opaque white (-1 is 0xFFFFFFFF) when there is none. view.draw then paints the view
     * and its children on top.
     */
    private Bitmap createViewBitmap(View view) {
        Bitmap createBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(-1);
        }
        view.draw(canvas);
        return createBitmap;
    }

    /**
     * Builds the folder external storage / app_name / my_quotes, creating missing directories. The
     * file is named after the current time in milliseconds, for example 123456.jpg. Returns false
     * only when creating or writing the file throws an IOException, and then no scan is requested.
     */
    private Boolean saveQuoteImage(Context context, Bitmap bitmap) {
        String str = Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name) + File.separator + File.separator + getString(R.string.my_quotes) + File.separator;
        File file = new File(str);
        if (!file.exists()) {
            file.mkdirs();
        }
        String str2 = file.getPath() + File.separator + System.currentTimeMillis() + ".jpg";
        File file2 = new File(str2);
        try {
            file2.createNewFile();
            try (FileOutputStream fileOutputStream = new FileOutputStream(file2)) {
                // The bitmap is encoded as PNG, for which the quality argument 100 has no effect.
                // try-with-resources closes the stream even if flush throws.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Reached only after the file has been written and closed, so the scan always sees
        // complete data.
        scanMediaFile(context, file2.getAbsolutePath());
        return true;
    }

    /**
     * Asks the media scanner to index the new file so gallery apps can list it. The completion
     * callback does nothing, and any exception is only logged, so saveQuoteImage still returns
     * true.
     */
    private void scanMediaFile(Context context, String str) {
        try {
            MediaScannerConnection.scanFile(context, new String[]{str}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String str2, Uri uri) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With true, opens the text panel, hides the edit and make panels, returns the font pager to
     * the committed font (skipped while currentPosition is still -1), focuses the editor and shows
     * the keyboard. With false, it only swaps the panels back. It commits nothing, hides no
     * keyboard and leaves makePanel hidden, so callers hide the keyboard and commit or restore the
     * values themselves.
     */
    private void setEditMode(Boolean bool) {
        if (bool.booleanValue()) {
            this.editPanel.setVisibility(8);
            this.textPanel.setVisibility(0);
            this.makePanel.setVisibility(8);
            // Starts the bold toggle from the last committed value, so a bold change that was
            // discarded does not carry into the next edit; a change that Back kept stays.
            if (!this.boldChanged) this.boldEnabled = this.savedBold;
            if (this.fontAdapter != null && this.fontAdapter.getCurrentPosition() != -1) {
                // Moving to a different page fires onPageSelected, which loads that font from
                // assets onto the editor.
                this.fontPager.setCurrentItem(this.fontAdapter.getCurrentPosition());
            }
            this.quoteEditText.requestFocus();
            this.inputMethodManager.showSoftInput(this.quoteEditText, 0);
            return;
        }
        this.editPanel.setVisibility(0);
        this.textPanel.setVisibility(8);
    }

    /**
     * Rounds to the nearest pixel. At density 2.75, 8 dp gives 8 × 2.75 + 0.5 = 22.5, which the
     * cast cuts to 22.
     */
    private int dpToPx(int i) {
        return (int) (i * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Fills fontFiles from assets/fonts in the order AssetManager lists them, keeping names that
     * end in ".ttf" or "otf". An empty or missing folder leaves the list empty, but onCreate reads
     * entry 0, so at least one matching font must be bundled.
     */
    private void loadFontFiles() {
        try {
            String[] list = getAssets().list("fonts");
            if (list == null || list.length <= 0) {
                return;
            }
            for (String str : list) {
                if (str.endsWith(".ttf") || str.endsWith("otf")) {
                    this.fontFiles.add(str);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps the pending alignment start → centre → end → start and updates the editor gravity and
     * the button icon. 17 is CENTER, 8388629 is END|CENTER_VERTICAL and 8388627 is
     * START|CENTER_VERTICAL. For example, from centre (1) the next tap gives end (3). Any other
     * stored value falls back to centre, and quoteText is untouched until saveAlignment runs on
     * Done.
     */
    private void cycleAlignment() {
        int i2 = this.currentAlign;
        if (i2 == this.startAlign) {
            this.quoteEditText.setGravity(17);
            this.currentAlign = this.centerAlign;
            this.alignButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_align_center));
            return;
        }
        if (i2 == this.centerAlign) {
            this.quoteEditText.setGravity(8388629);
            this.currentAlign = this.endAlign;
            this.alignButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_align_end));
            return;
        }
        if (i2 == this.endAlign) {
            this.quoteEditText.setGravity(8388627);
            this.currentAlign = this.startAlign;
            this.alignButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_align_start));
            return;
        }
        this.quoteEditText.setGravity(17);
        this.currentAlign = this.centerAlign;
        this.alignButton.setImageResource(R.drawable.ic_align_center);
    }

    /**
     * Commits the pending alignment and applies it to quoteText as plain START (8388611), CENTER
     * (17) or END (8388613), without the vertical centring the editor uses. A value outside the
     * three codes leaves quoteText's gravity unchanged.
     */
    private void saveAlignment() {
        this.savedAlign = this.currentAlign;
        int i = this.savedAlign;
        if (i == this.startAlign) {
            this.quoteText.setGravity(8388611);
            return;
        }
        if (i == this.centerAlign) {
            this.quoteText.setGravity(17);
        } else if (i == this.endAlign) {
            this.quoteText.setGravity(8388613);
        }
    }

    /**
     * Discards an uncommitted alignment by resetting currentAlign to savedAlign and reapplying the
     * matching editor gravity and icon. The keyboard Back key calls this when it throws away an
     * edit.
     */
    private void restoreAlignment() {
        this.currentAlign = this.savedAlign;
        int i = this.currentAlign;
        if (i == this.startAlign) {
            this.quoteEditText.setGravity(8388627);
            this.alignButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_align_start));
        } else if (i == this.centerAlign) {
            this.quoteEditText.setGravity(17);
            this.alignButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_align_center));
        } else if (i == this.endAlign) {
            this.quoteEditText.setGravity(8388629);
            this.alignButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_align_end));
        }
    }

    /**
     * Builds a new bottom sheet on each call, listing every font file. Picking one sets that font
     * on the editor, closes the sheet and moves the pager to the same index, keeping pager and
     * sheet in step. The design_bottom_sheet container is made transparent so the sheet's default
     * background does not paint behind the inflated layout.
     */
    private void showFontSheet() {
        View inflate = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_bottomsheet_font, null);
        this.fontSheet = new BottomSheetDialog(this);
        this.fontSheet.setContentView(inflate);
        View findViewById = this.fontSheet.getWindow().findViewById(R.id.design_bottom_sheet);
        findViewById.setBackgroundResource(android.R.color.transparent);
        this.fontSheet.show();
        RecyclerView fontList = (RecyclerView) this.fontSheet.findViewById(R.id.rv_bottom_sheet_font);
        fontList.setLayoutManager(new LinearLayoutManager(this));
        fontList.setAdapter(new FontAdapter(this, this.fontFiles));
        fontList.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                MakeQuotesActivity.this.quoteEditText.setTypeface(Typeface.createFromAsset(MakeQuotesActivity.this.getAssets(), "fonts/" + MakeQuotesActivity.this.fontFiles.get(i)));
                MakeQuotesActivity.this.fontSheet.dismiss();
                // When the page changes, setCurrentItem fires onPageSelected, which loads the same
                // font again. The typeface set above covers the case where the index already
                // equals the current page.
                MakeQuotesActivity.this.fontPager.setCurrentItem(i);
            }
        }));
        // The pager page's click hid the keyboard before opening the sheet. On any dismissal,
        // after a 200 ms delay, the editor is refocused and the keyboard is shown again.
        this.fontSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MakeQuotesActivity.this.quoteEditText.requestFocus();
                        MakeQuotesActivity.this.inputMethodManager.showSoftInput(MakeQuotesActivity.this.quoteEditText, 0);
                    }
                }, 200L);
            }
        });
    }

    // Fits the text panel into the space left above the soft keyboard.
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        if (height > 0) {
            View statusBarView = findViewById(R.id.statusBarView);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.textCutoutLayout.getLayoutParams();
            // For example, a screen height of 2000 px, a keyboard of 800 px and a status bar of 60
            // px give 2000 - (800 + 60) = 1140 px. Heights of 0 or less, as when the keyboard
            // closes, leave the last height in place.
            layoutParams.height = this.windowHelper.getScreenHeight() - (height + statusBarView.getHeight());
            this.textCutoutLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shows one page per font file, each with the font's name drawn in that font. Tapping a page
     * hides the keyboard and opens the font sheet. currentPosition starts at -1, meaning no font
     * has been committed, and Done sets it to the pager's page.
     */
    private class FontPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        int currentPosition = -1;

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as the key object, so a page matches
            // only its own view.
            return view.equals(obj);
        }

        private void setCurrentPosition(int i) {
            this.currentPosition = i;
        }

        private int getCurrentPosition() {
            return this.currentPosition;
        }

        private FontPagerAdapter() {
            this.inflater = MakeQuotesActivity.this.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return MakeQuotesActivity.this.fontFiles.size();
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView((View) obj);
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, final int i) {
            View inflate = this.inflater.inflate(R.layout.layout_font, viewGroup, false);
            TextView textView = (TextView) inflate.findViewById(R.id.tv_text_font);
            // Strips the extension for the label, so "Sample.ttf" shows as "Sample".
            textView.setText(MakeQuotesActivity.this.fontFiles.get(i).replace(".otf", "").replace(".ttf", ""));
            textView.setTypeface(Typeface.createFromAsset(MakeQuotesActivity.this.getAssets(), "fonts/" + MakeQuotesActivity.this.fontFiles.get(i)));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MakeQuotesActivity.this.inputMethodManager.hideSoftInputFromWindow(MakeQuotesActivity.this.quoteEditText.getWindowToken(), 0);
                    MakeQuotesActivity.this.showFontSheet();
                }
            });
            inflate.setTag("myview" + i);
            viewGroup.addView(inflate, 0);
            return inflate;
        }
    }

    /**
     * Plays R.anim.click_anim on the tapped view with the app's BounceInterpolator. It is purely
     * visual and is called at the start of several button handlers.
     */
    public void didTapButton(View view) {
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.click_anim);
        loadAnimation.setInterpolator(new BounceInterpolator(0.2d, 20.0d));
        view.startAnimation(loadAnimation);
    }

    /**
     * Returns true when WRITE_EXTERNAL_STORAGE is already granted (0 is PERMISSION_GRANTED) or the
     * device is below API 23. Otherwise it requests the permission with code 123 and returns
     * false, and the save continues in onRequestPermissionsResult once the permission is granted.
     */
    public Boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0 && Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 123);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // Starts the save only for request 123 when the first result is granted. A denial or an
        // empty result array does nothing, so the user has to tap save again.
        if (i == 123 && iArr.length > 0 && iArr[0] == 0) {
            new SaveQuoteTask().execute(new String[0]);
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        // A cancelled crop changes nothing.
        if (i == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(intent);
            if (i2 == RESULT_OK) {
                // On RESULT_OK the crop result's URI points at the cropped image.
                Uri uri = result.getUri();
                try {
                    // Loads the cropped image and shows it over the quote. The image view's
                    // background colour, which a background colour tap may have set, is made
                    // transparent so it does not show around the image. If loading throws, the
                    // previous background stays.
                    this.pickedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    this.quoteBgImage.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    this.quoteBgImage.setImageBitmap(this.pickedBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(i, i2, intent);
    }

    @Override
    public void onBackPressed() {
        // While the text panel is open, Back closes it and hides the keyboard instead of leaving
        // the activity. Unlike the keyboard Back key handled in onKeyIme, nothing is restored. The
        // editor keeps its uncommitted text, colour, size and alignment, and boldChanged stays set
        // for the next setEditMode.
        if (this.textPanel.getVisibility() == 0) {
            setEditMode(false);
            this.inputMethodManager.hideSoftInputFromWindow(this.quoteEditText.getWindowToken(), 0);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_make_quotes);
        this.lifecycleHelper = new KeyboardHeightProvider(this);
        View findViewById = findViewById(R.id.rl_main);
        // Posted to the root view so start runs once the view is attached, not during onCreate
        // itself.
        findViewById.post(new Runnable() {
            @Override
            public void run() {
                MakeQuotesActivity.this.lifecycleHelper.start();
            }
        });
        // Tapping the root background closes the make panel.
        findViewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MakeQuotesActivity.this.makePanel.setVisibility(8);
            }
        });
        this.windowHelper = new QuoteApi(this);
        this.windowHelper.configureWindow(getWindow());
        this.windowHelper.configureStatusBar(getWindow());
        // The screen width is kept here and used later as the container height for the square
        // ratio.
        this.screenHeight = this.windowHelper.getScreenWidth();
        this.textPadding = dpToPx(8);
        dpToPx(5);
        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(getString(R.string.saving));
        this.colors = new ArrayList<>();
        this.fontFiles = new ArrayList<>();
        // Fonts are loaded before the first font is applied below and before the pager adapter
        // counts them.
        loadFontFiles();
        for (int i : getResources().getIntArray(R.array.colorlist)) {
            this.colors.add(Integer.valueOf(i));
        }
        getResources().getColor(R.color.color1);
        this.textSizeRightAnim = AnimationUtils.loadAnimation(this, R.anim.text_size_right);
        this.textSizeRightAnim.setFillAfter(true);
        this.textSizeLeftAnim = AnimationUtils.loadAnimation(this, R.anim.text_size_left);
        this.textSizeLeftAnim.setFillAfter(true);
        this.quoteContainer = (RelativeLayout) findViewById(R.id.rl_quotemaker);
        this.quoteText = (TextView) findViewById(R.id.tv);
        this.quoteEditText = (CustomEditText) findViewById(R.id.et_edit_text_quote);
        // Touches on the displayed quote go through a TextTouchListener. A fresh one is attached
        // after each ratio change and after each Done.
        this.textTouchListener = new TextTouchListener(this.quoteText);
        this.quoteText.setOnTouchListener(this.textTouchListener);
        // The first listed font is the starting font for both the editor and the display text,
        // matching the pager's first page.
        Typeface createFromAsset = Typeface.createFromAsset(getAssets(), "fonts/" + this.fontFiles.get(0));
        this.quoteEditText.setTypeface(createFromAsset);
        this.quoteText.setTypeface(createFromAsset);
        this.quoteBgImage = (ImageView) findViewById(R.id.iv_bg_quotemaker);
        this.fontPager = (ViewPager) findViewById(R.id.vp_text_font);
        this.sizeSlider = (BoxedVertical) findViewById(R.id.boxed_vertical);
        this.quoteBackground = (RoundedImageView) findViewById(R.id.iv_quotemaer_bg);
        this.bgImageButton = (ImageView) findViewById(R.id.iv_quotemaer_bgimage);
        this.ratioButton = (ImageView) findViewById(R.id.iv_quotemaer_ratio);
        this.makePanel = (RelativeLayout) findViewById(R.id.ll_make);
        this.editPanel = (LinearLayout) findViewById(R.id.ll_edit);
        this.editCloseButton = (ImageView) findViewById(R.id.iv_edit_close);
        this.editQuoteButton = (ImageView) findViewById(R.id.iv_edit_quote);
        this.boldButton = (ImageView) findViewById(R.id.iv_edit_text_bold);
        // A grey tint (-7829368 is Color.GRAY) marks bold as off; the bold handler removes the
        // filter while bold is on.
        this.boldButton.setColorFilter(-7829368);
        // Puts the slider in its resting position; fillAfter keeps it there.
        this.sizeSlider.startAnimation(this.textSizeLeftAnim);
        this.textPanel = (RelativeLayout) findViewById(R.id.rl_text);
        this.textCutoutLayout = (RelativeLayout) findViewById(R.id.rl_text_cutout);
        this.textColorList = (RecyclerView) findViewById(R.id.rv_edit_text_color);
        this.editDoneButton = (TextView) findViewById(R.id.iv_edit_text_done);
        this.alignButton = (ImageView) findViewById(R.id.iv_edit_text_align);
        this.saveButton = (ImageView) findViewById(R.id.iv_edit_save);
        // The text panel starts hidden; setEditMode(true) opens it.
        this.textPanel.setVisibility(8);
        this.fontAdapter = new FontPagerAdapter();
        this.fontPager.setAdapter(this.fontAdapter);
        this.textColorList.setLayoutManager(new LinearLayoutManager(this, 0, false));
        this.textColorAdapter = new ColorAdapter(this, this.colors);
        this.textColorList.setAdapter(this.textColorAdapter);
        this.bgColorAdapter = new ColorAdapter(this, this.colors);
        this.bgColorList = (RecyclerView) findViewById(R.id.rv_bg_color);
        this.bgColorList.setLayoutManager(new LinearLayoutManager(this, 0, false));
        this.bgColorList.setAdapter(this.bgColorAdapter);
        // Both text views get textPadding as padding on every side and as the shadow radius, with
        // shadow colour 0, which is fully transparent.
        this.quoteEditText.setShadowLayer(this.textPadding, 0.0f, 0.0f, 0);
        CustomEditText customEditText = this.quoteEditText;
        int i2 = this.textPadding;
        customEditText.setPadding(i2, i2, i2, i2);
        this.quoteText.setShadowLayer(this.textPadding, 0.0f, 0.0f, 0);
        TextView textView = this.quoteText;
        int i3 = this.textPadding;
        textView.setPadding(i3, i3, i3, i3);
        // Seeds the editor with the display text so the first edit starts from it.
        this.quoteEditText.setText(this.quoteText.getText());
        this.boldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MakeQuotesActivity.this.didTapButton(view);
                if (!MakeQuotesActivity.this.boldEnabled) {
                    MakeQuotesActivity.this.boldButton.setColorFilter(null);
                    CustomEditText customEditText2 = MakeQuotesActivity.this.quoteEditText;
                    customEditText2.setTypeface(customEditText2.getTypeface(), 1);
                } else {
                    MakeQuotesActivity.this.boldButton.setColorFilter(-7829368);
                    CustomEditText customEditText3 = MakeQuotesActivity.this.quoteEditText;
                    MakeQuotesActivity makeQuotesActivity = MakeQuotesActivity.this;
                    customEditText3.setTypeface(Typeface.createFromAsset(makeQuotesActivity.getAssets(), "fonts/" + MakeQuotesActivity.this.fontFiles.get(MakeQuotesActivity.this.fontPager.getCurrentItem())), 0);
                }
                MakeQuotesActivity.this.boldEnabled = Boolean.valueOf(!MakeQuotesActivity.this.boldEnabled.booleanValue());
                MakeQuotesActivity.this.boldChanged = true;
            }
        });
        this.ratioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MakeQuotesActivity.this.didTapButton(view);
                RelativeLayout.LayoutParams layoutParams = null;
                if (MakeQuotesActivity.this.squareRatio.booleanValue()) {
                    MakeQuotesActivity.this.ratioButton.setImageResource(R.drawable.ic_ratio_square);
                    layoutParams = new RelativeLayout.LayoutParams(-1, MakeQuotesActivity.this.screenHeight);
                    layoutParams.addRule(13);
                } else {
                    MakeQuotesActivity.this.ratioButton.setImageResource(R.drawable.ic_ratio_full);
                    layoutParams = new RelativeLayout.LayoutParams(-1, -1);
                    layoutParams.addRule(3, R.id.statusBarView);
                }
                MakeQuotesActivity.this.quoteContainer.setLayoutParams(layoutParams);
                MakeQuotesActivity makeQuotesActivity = MakeQuotesActivity.this;
                makeQuotesActivity.squareRatio = Boolean.valueOf(!makeQuotesActivity.squareRatio.booleanValue());
                MakeQuotesActivity makeQuotesActivity2 = MakeQuotesActivity.this;
                makeQuotesActivity2.quoteText.setOnTouchListener(new TextTouchListener(makeQuotesActivity2.quoteText));
            }
        });
        this.editCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MakeQuotesActivity.this.finish();
            }
        });
        this.editQuoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MakeQuotesActivity.this.setEditMode(true);
            }
        });
        this.quoteBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows or hides the make panel; 8 is GONE and 0 is VISIBLE.
                MakeQuotesActivity.this.didTapButton(view);
                MakeQuotesActivity makeQuotesActivity = MakeQuotesActivity.this;
                makeQuotesActivity.makePanel.setVisibility(makeQuotesActivity.makePanel.getVisibility() == 8 ? 0 : 8);
            }
        });
        this.bgImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the cropper with guidelines on. Once the container is square (squareRatio
                // false), the crop is locked to 1:1; otherwise any aspect is allowed. The result
                // arrives in onActivityResult.
                MakeQuotesActivity.this.didTapButton(view);
                CropImage.ActivityBuilder builder;
                if (MakeQuotesActivity.this.squareRatio.booleanValue()) {
                    builder = CropImage.activity();
                    builder.setGuidelines(CropImageView.Guidelines.ON);
                } else {
                    builder = CropImage.activity();
                    builder.setGuidelines(CropImageView.Guidelines.ON);
                    builder.setAspectRatio(1, 1);
                }
                builder.start(MakeQuotesActivity.this);
            }
        });
        // A click listener that does nothing makes the panel clickable, so taps inside it stop at
        // the panel.
        this.textPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The slider slides out with the right animation while dragged and back with the left one
        // on release. Each value change resizes only the editor, in sp (unit 2 is
        // COMPLEX_UNIT_SP). Done later copies the slider value to savedTextSize and quoteText.
        this.sizeSlider.setOnBoxedPointsChangeListener(new BoxedVertical.OnValuesChangeListener() {
            @Override
            public void onStartTrackingTouch(BoxedVertical boxedVertical) {
                MakeQuotesActivity.this.sizeSlider.startAnimation(MakeQuotesActivity.this.textSizeRightAnim);
            }

            @Override
            public void onPointsChanged(BoxedVertical boxedVertical, int i4) {
                System.out.println(i4);
                MakeQuotesActivity.this.quoteEditText.setTextSize(2, i4);
            }

            @Override
            public void onStopTrackingTouch(BoxedVertical boxedVertical) {
                MakeQuotesActivity.this.sizeSlider.startAnimation(MakeQuotesActivity.this.textSizeLeftAnim);
            }
        });
        this.fontPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i4) {
            }

            @Override
            public void onPageScrolled(int i4, float f, int i5) {
            }

            @Override
            public void onPageSelected(int i4) {
                // Swiping to a font loads it onto the editor. The committed font index is stored
                // only on Done.
                MakeQuotesActivity.this.quoteEditText.setTypeface(Typeface.createFromAsset(MakeQuotesActivity.this.getAssets(), "fonts/" + MakeQuotesActivity.this.fontFiles.get(i4)));
            }
        });
        this.bgColorList.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i4) {
                // Clears any picked image and uses the tapped colour as the image view's
                // background. The same colour tints the background button, so the button shows the
                // current choice.
                MakeQuotesActivity.this.quoteBgImage.setImageDrawable(null);
                MakeQuotesActivity makeQuotesActivity = MakeQuotesActivity.this;
                makeQuotesActivity.quoteBgImage.setBackgroundColor(makeQuotesActivity.colors.get(i4).intValue());
                MakeQuotesActivity makeQuotesActivity2 = MakeQuotesActivity.this;
                makeQuotesActivity2.quoteBackground.setColorFilter(makeQuotesActivity2.colors.get(i4).intValue());
            }
        }));
        this.quoteEditText.setKeyImeChangeListener(new CustomEditText.KeyImeChangeListener() {
            @Override
            public void onKeyIme(int i4, KeyEvent keyEvent) {
                if (4 == keyEvent.getKeyCode()) {
                    MakeQuotesActivity.this.setEditMode(false);
                    MakeQuotesActivity.this.quoteEditText.clearFocus();
                    CustomEditText customEditText2 = MakeQuotesActivity.this.quoteEditText;
                    MakeQuotesActivity makeQuotesActivity = MakeQuotesActivity.this;
                    customEditText2.setText(makeQuotesActivity.quoteText.getText());
                    CustomEditText customEditText3 = MakeQuotesActivity.this.quoteEditText;
                    MakeQuotesActivity makeQuotesActivity2 = MakeQuotesActivity.this;
                    customEditText3.setTextColor(makeQuotesActivity2.quoteText.getTextColors());
                    if (MakeQuotesActivity.this.boldChanged.booleanValue()) {
                        if (MakeQuotesActivity.this.savedBold.booleanValue()) {
                            MakeQuotesActivity.this.boldButton.setColorFilter(null);
                            MakeQuotesActivity.this.quoteEditText.setTypeface(MakeQuotesActivity.this.quoteText.getTypeface(), 1);
                        } else {
                            MakeQuotesActivity.this.boldButton.setColorFilter(-7829368);
                            MakeQuotesActivity.this.quoteEditText.setTypeface(MakeQuotesActivity.this.quoteText.getTypeface(), 0);
                        }
                    }
                    MakeQuotesActivity.this.boldChanged = false;
                    MakeQuotesActivity.this.sizeSlider.setValue(MakeQuotesActivity.this.savedTextSize);
                    MakeQuotesActivity.this.quoteEditText.setTextSize(2, MakeQuotesActivity.this.savedTextSize);
                    MakeQuotesActivity.this.restoreAlignment();
                }
            }
        });
        this.textColorList.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i4) {
                MakeQuotesActivity makeQuotesActivity = MakeQuotesActivity.this;
                // Changes only the editor's colour. Done copies it to quoteText, and the keyboard
                // Back key reverts it.
                makeQuotesActivity.quoteEditText.setTextColor(makeQuotesActivity.colors.get(i4).intValue());
            }
        }));
        this.editDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Commits the pending edit. It leaves edit mode, hides the keyboard, and copies
                // text, colour, font with the pending bold style, size and alignment onto
                // quoteText. It also updates savedBold, savedTextSize, savedAlign and the
                // adapter's committed font index, which lets the next setEditMode return the pager
                // to this font.
                MakeQuotesActivity.this.setEditMode(false);
                MakeQuotesActivity.this.inputMethodManager.hideSoftInputFromWindow(MakeQuotesActivity.this.quoteEditText.getWindowToken(), 0);
                MakeQuotesActivity makeQuotesActivity = MakeQuotesActivity.this;
                makeQuotesActivity.quoteText.setText(makeQuotesActivity.quoteEditText.getText());
                MakeQuotesActivity makeQuotesActivity2 = MakeQuotesActivity.this;
                makeQuotesActivity2.quoteText.setTextColor(makeQuotesActivity2.quoteEditText.getTextColors());
                MakeQuotesActivity makeQuotesActivity3 = MakeQuotesActivity.this;
                makeQuotesActivity3.fontAdapter.setCurrentPosition(makeQuotesActivity3.fontPager.getCurrentItem());
                if (MakeQuotesActivity.this.boldEnabled.booleanValue()) {
                    MakeQuotesActivity.this.quoteText.setTypeface(MakeQuotesActivity.this.quoteEditText.getTypeface(), 1);
                } else {
                    MakeQuotesActivity.this.quoteText.setTypeface(MakeQuotesActivity.this.quoteEditText.getTypeface(), 0);
                }
                MakeQuotesActivity.this.boldChanged = false;
                MakeQuotesActivity makeQuotesActivity4 = MakeQuotesActivity.this;
                makeQuotesActivity4.savedBold = makeQuotesActivity4.boldEnabled;
                // Takes the slider value, which onPointsChanged keeps equal to the editor's size
                // in sp.
                MakeQuotesActivity.this.savedTextSize = MakeQuotesActivity.this.sizeSlider.getValue();
                MakeQuotesActivity makeQuotesActivity5 = MakeQuotesActivity.this;
                makeQuotesActivity5.quoteText.setTextSize(2, makeQuotesActivity5.sizeSlider.getValue());
                MakeQuotesActivity makeQuotesActivity6 = MakeQuotesActivity.this;
                makeQuotesActivity6.quoteText.setOnTouchListener(new TextTouchListener(makeQuotesActivity6.quoteText));
                MakeQuotesActivity.this.saveAlignment();
            }
        });
        this.alignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MakeQuotesActivity.this.didTapButton(view);
                // Changes only the pending editor alignment; it reaches quoteText on Done.
                MakeQuotesActivity.this.cycleAlignment();
            }
        });
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MakeQuotesActivity.this.didTapButton(view);
                // Saves at once when the storage permission is held. Otherwise
                // onRequestPermissionsResult starts the save once the permission is granted.
                if (MakeQuotesActivity.this.checkStoragePermission().booleanValue()) {
                    new SaveQuoteTask().execute(new String[0]);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the keyboard height provider that onCreate started.
        this.lifecycleHelper.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The observer is removed while paused and set again in onResume, so keyboard heights are
        // handled only while the activity is in front.
        this.lifecycleHelper.setKeyboardHeightObserver(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.lifecycleHelper.setKeyboardHeightObserver(this);
    }
}
