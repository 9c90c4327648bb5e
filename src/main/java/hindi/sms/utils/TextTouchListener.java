/*
 * Drags the given text view with the finger. On down it records the offset from the raw screen
 * touch to the view's position, and on each move it puts the view at the touch plus that offset,
 * so the view keeps its grip point.
 */
package hindi.sms.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Lets the user drag a text view around its parent.
 */
public class TextTouchListener implements View.OnTouchListener {

    private final TextView textView;
    private float dX, dY;

    public TextTouchListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dX = textView.getX() - event.getRawX();
                dY = textView.getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                textView.setX(event.getRawX() + dX);
                textView.setY(event.getRawY() + dY);
                break;
        }
        // Consuming every event keeps the move events coming, so the view gets no click from these
        // touches.
        return true;
    }
}
