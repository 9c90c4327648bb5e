package abak.tr.com.boxedverticalseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the BoxedVertical seek bar library (not served here): a vertical slider in a
 * rounded box, filled from the bottom up to its value, the top being the maximum.
 */
public class BoxedVertical extends View {

    /** Told when a touch starts, when the value changes, and when the touch ends. */
    public interface OnValuesChangeListener {
        void onStartTrackingTouch(BoxedVertical v);

        void onPointsChanged(BoxedVertical v, int value);

        void onStopTrackingTouch(BoxedVertical v);
    }

    /**
     * Unlike the library, which takes its range and starting value from XML attributes, this stub
     * fixes the range at 5 to 60 and the starting value at 15, and reads none of the attributes
     * passed to its constructor.
     */
    private final int min = 5, max = 60;
    private int value = 15;
    private OnValuesChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final Path clip = new Path();

    public BoxedVertical(Context context) {
        this(context, null);
    }

    public BoxedVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setOnBoxedPointsChangeListener(OnValuesChangeListener listener) {
        this.listener = listener;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onStartTrackingTouch(this);
                updateFromY(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                updateFromY(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
        }
        return false;
    }

    private void updateFromY(float y) {
        int old = value;
        setValue(Math.round(max - y / Math.max(1, getHeight()) * (max - min)));
        if (value != old && listener != null) listener.onPointsChanged(this, value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getWidth() / 4f;
        box.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(box, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawColor(Color.DKGRAY);
        paint.setColor(Color.LTGRAY);
        float top = getHeight() * (max - value) / (float) (max - min);
        canvas.drawRect(0, top, getWidth(), getHeight(), paint);
        canvas.restore();
        paint.setColor(Color.BLACK);
        canvas.drawText(String.valueOf(value), getWidth() / 2f, getHeight() - paint.getTextSize(), paint);
    }
}
