/*
 * Reports the soft keyboard's height without resizing the activity. A zero-width, full-height
 * popup shown over the decor view is resized when the keyboard opens, and each layout pass of its
 * content compares the screen height with the bottom of the visible frame. start must run once the
 * activity's window exists, and close stops the reports.
 */
package hindi.sms.utils;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.app.listener.KeyboardHeightObserver;

/**
 * Measures the soft keyboard with an invisible full-height popup that resizes for the keyboard:
 * the keyboard height is the screen height minus the bottom of the popup's visible frame.
 */
public class KeyboardHeightProvider extends PopupWindow {

    private final Activity activity;
    private final View popupView;
    private KeyboardHeightObserver observer;
    private int keyboardHeight;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        popupView = new FrameLayout(activity);
        setContentView(popupView);
        // These modes make the keyboard resize the popup's window instead of covering it; without
        // that the visible frame would not change and the height would stay 0.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Zero width keeps the popup out of sight and out of the way of touches while it still
        // spans the screen's height.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        // Not focusable, so the activity's views keep input focus and the keyboard.
        setFocusable(false);
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(this::handleLayout);
    }

    public void start() {
        View decorView = activity.getWindow().getDecorView();
        // Before the decor view is attached its token is null and nothing is shown, so start has
        // to be called again later; calls made while the popup is showing do nothing.
        if (!isShowing() && decorView.getWindowToken() != null) {
            showAtLocation(decorView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void close() {
        // The observer is cleared first, so a layout pass during the dismiss reports nothing.
        observer = null;
        dismiss();
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    private void handleLayout() {
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        Rect frame = new Rect();
        popupView.getWindowVisibleDisplayFrame(frame);
        // For example, a screen 1920 high with the frame ending at 1200 gives 720; the clamp keeps
        // a frame that reaches below the screen's height from giving a negative value.
        int height = Math.max(0, screen.y - frame.bottom);
        // The observer hears only changes, and since the field starts at 0, a first reading of 0
        // is not reported.
        if (height != keyboardHeight) {
            keyboardHeight = height;
            if (observer != null) {
                observer.onKeyboardHeightChanged(height, activity.getResources().getConfiguration().orientation);
            }
        }
    }
}
