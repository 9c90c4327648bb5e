/*
 * Passes each key that reaches the field before the input method, such as Back while the keyboard
 * is open, to one optional listener, then lets the normal pre-input-method handling run.
 */
package hindi.sms.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * An edit text that reports keys, such as Back, before the soft keyboard handles them.
 */
public class CustomEditText extends AppCompatEditText {

    /**
     * Null until set; setting again replaces the earlier listener.
     */
    private KeyImeChangeListener keyImeChangeListener;

    public interface KeyImeChangeListener {
        void onKeyIme(int keyCode, KeyEvent event);
    }

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyImeChangeListener(KeyImeChangeListener listener) {
        this.keyImeChangeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyImeChangeListener != null) {
            keyImeChangeListener.onKeyIme(keyCode, event);
        }
        // The listener can only observe, because the result always comes from the superclass, so
        // the event is consumed or passed on exactly as it would be without it.
        return super.onKeyPreIme(keyCode, event);
    }
}
