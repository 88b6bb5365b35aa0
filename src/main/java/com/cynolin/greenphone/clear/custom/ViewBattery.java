package com.cynolin.greenphone.clear.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery fill bar whose level animates toward the value set by setPin.
 */
public class ViewBattery extends View{

    private Rect rect;
    private Paint paint;
    private Handler handler;

    public ViewBattery(Context context) {
        super(context);
        init();
    }

    public ViewBattery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewBattery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        rect = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#29BA04"));
        handler = new Handler();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At 100 the fill is 87% of the height, above a bottom inset of 3.1% and side insets of
        // 6.2%. A height of 200 at level 50 gives fill 87 and bottom 193.
        int fill = (int)(0.87f * getHeight() * level / 100f);
        int bottom = (int)(getHeight() - 3.1f * getHeight() / 100f);
        int inset = (int) (6.2f * getWidth() / 100f);
        rect.set(inset, bottom - fill, getWidth() - inset, bottom);
        canvas.drawRect(rect, paint);
    }

    private int targetLevel, level;
    /**
     * Moves level one unit every 30 ms toward targetLevel, so a change from 0 to 100 takes about
     * 3 s. It stops once they are equal.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (level > targetLevel) {
                level -= 1;
                invalidate();
                handler.postDelayed(this, 30);
            } else if (level < targetLevel) {
                level += 1;
                invalidate();
                handler.postDelayed(this, 30);
            }
        }
    };

    public void setPin(int percent) {
        targetLevel = percent;
        // The colour bands are up to 20, 21 to 70, and above 70. The colour changes at once, while
        // the level still animates.
        if (percent <= 20) paint.setColor(Color.parseColor("#c21313"));
        else if (percent <= 70) paint.setColor(Color.parseColor("#9AC40E"));
        else paint.setColor(Color.parseColor("#29BA04"));
        // Removing the pending step first keeps only one runnable stepping; two would move the
        // level twice as fast.
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }
}
