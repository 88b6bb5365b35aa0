/*
 * Draws three icons spread across the view's width and a translucent circle beneath them that
 * slides as a linked ViewPager scrolls. setViewPager must be called before any touch arrives,
 * because onTouchEvent switches pages through the stored pager. That call also installs the page
 * listener that updates pos and loc and then redraws. onLayout computes step and the icon
 * rectangles on the first layout, and both onDraw and onTouchEvent rely on step.
 */
package com.cynolin.greenphone.clear.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cynolin.greenphone.clear.R;

public class MyTab extends View {

    private float loc = 0;
    private int pos = 0, step;
    private ViewPager viewPager;
    private Paint paint;
    private Rect[] rect;
    private Bitmap[] bm;

    public MyTab(Context context) {
        super(context);
        init();
    }

    public MyTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // The 0x64 alpha byte makes the highlight circle a partly transparent white.
        paint.setColor(Color.parseColor("#64FFFFFF"));
        int[] icons = new int[]{R.drawable.ic_home, R.drawable.ic_plug, R.drawable.ic_list};
        bm = new Bitmap[icons.length];
        for (int i = 0; i < icons.length; i++) {
            bm[i] = BitmapFactory.decodeResource(getResources(), icons[i]);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The rectangles and step are built only on the first layout, and later layout passes
        // reuse them.
        if (rect == null) {
            rect = new Rect[bm.length];
            int offset = getHeight() / 2, radius, center;
            // The width is split into sixths, and icon i is centred at step*(2i+1). A width of 600
            // gives centres at 100, 300 and 500. A height of 120 gives offset 60 and radius 40.
            step = getWidth() / 6;
            radius = (int) (offset / 1.5);
            for (int i = 0; i < rect.length; i++) {
                center = step * (1 + i * 2);
                rect[i] = new Rect(center - radius, offset - radius, center + radius, offset + radius);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int offset = getHeight() / 2;
        // The circle's centre moves from step*(2*pos+1) toward the next icon by 2*step*loc, and
        // its radius is half the height. With step 100, pos 0 and loc 0.5, it sits at 200, halfway
        // between the first two icons.
        canvas.drawCircle((int) (step * (1 + (pos + loc) * 2)), offset, offset, paint);
        for (int i = 0; i < bm.length; i++)
            canvas.drawBitmap(bm[i], null, rect[i], null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Hit-testing uses half the height as the half-width around each icon centre, which is
            // wider than the drawn icon. With width 600 and height 120 the zones are 40 to 160,
            // 240 to 360 and 440 to 560, so a tap in a gap matches no icon.
            int radius = getHeight() / 2, center;
            float x = event.getX();
            for (int i = 0; i < bm.length; i++) {
                center = step * (1 + i * 2);
                if (x >= center - radius && x <= center + radius) {
                    if (i != pos) viewPager.setCurrentItem(i);
                    break;
                }
            }
        }
        // Returning true claims every touch stream, so later events keep coming here even though
        // only ACTION_DOWN is handled.
        return true;
    }

    public void setViewPager(ViewPager viewPager) {
        if (viewPager != null) {
            this.viewPager = viewPager;
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // position is the left visible page and positionOffset the offset toward the
                    // next page, in the range 0 to 1.
                    pos = position;
                    loc = positionOffset;
                    invalidate();
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }
}
