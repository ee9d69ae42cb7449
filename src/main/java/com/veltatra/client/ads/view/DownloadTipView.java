/*
 * A download prompt tab that slides out from collapsedWidth to expandedWidth, revealing more of a
 * prescaled bitmap. A tap while collapsed expands it. A tap while expanded calls downloadAppNow
 * and slides it back. setWidth must run before layout and setBitmap, because it fixes the sizes
 * and creates the rectangles that onSizeChanged and onDraw use. A Timer hides the expanded tab
 * 5000 ms after a touch is released, and detaching cancels the timer and both animators.
 */
package com.veltatra.client.ads.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 开始下载引导界面
 */
public class DownloadTipView extends View implements View.OnClickListener, View.OnTouchListener
{
    boolean collapsed;
    int     collapsedWidth;
    boolean clickable;

    private Paint paint;
    private int   expandedWidth;
    private int   height;

    private Bitmap bitmap;

    private Rect   srcRect;
    private Rect   dstRect;

    /**
     * Shared by every scheduled hide. It is set to null on detach, after which scheduleHide queues
     * nothing.
     */
    private Timer    timer;
    private TimerTask       hideTask;

    private DownloadCallback downloadListener;

    private ObjectAnimator slideOutAnimator;
    private ObjectAnimator slideInAnimator;

    public DownloadTipView(Context context)
    {
        this(context, null);
    }

    public DownloadTipView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public DownloadTipView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        setBackgroundColor(Color.TRANSPARENT);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        timer = new Timer();
        collapsed = true;
        clickable = true;

        setOnClickListener(this);
        setOnTouchListener(this);
    }

    /**
     * 伸缩动画
     */
    final void slide()
    {
        final SlideListener listener = new SlideListener(this);

        if (collapsed)
        {
            int left = getLeft();
            // Moves the left edge left by the width difference while the right edge stays put.
            // With collapsed 40, expanded 200 and left 500, the animation runs from 500 to 340.
            slideOutAnimator = ObjectAnimator.ofInt(this, "left", left, left - (expandedWidth - collapsedWidth));
            slideOutAnimator.setDuration(200);
            slideOutAnimator.setInterpolator(new LinearInterpolator());
            slideOutAnimator.addListener(listener);
            slideOutAnimator.addUpdateListener(new ShrinkUpdateListener(this, left));
            slideOutAnimator.start();
        } 
        else
        {
            int left = getLeft();
            // This reverses the expand. With left 340, expanded 200 and collapsed 40, right is 160
            // + 340 = 500, the original left edge.
            int right = expandedWidth - collapsedWidth + left;
            slideInAnimator = ObjectAnimator.ofInt(this, "left", left, right);
            slideInAnimator.setDuration(200);
            slideInAnimator.setInterpolator(new LinearInterpolator());
            slideInAnimator.addListener(listener);
            slideInAnimator.addUpdateListener(new ExpandUpdateListener(this, right));
            slideInAnimator.start();
        }
    }

    /**
     * 收缩
     */
    private void collapse()
    {
        if (collapsed) return;

        // Cancels any pending hide so a scheduled task cannot run after the tab has already
        // snapped shut.
        cancelHideTask();

        // Assumes the parent is a RelativeLayout, so any other parent type makes this cast throw.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.width = collapsedWidth;
        setLayoutParams(params);
        collapsed = true;
    }

    /**
     * 取消计划任务
     */
    private void cancelHideTask()
    {
        if (hideTask != null)
        {
            hideTask.cancel();
            hideTask = null;
        }
    }

    /**
     * 计划任务
     */
    final void scheduleHide()
    {
        // A hide is only queued while expanded. Any earlier task is replaced, so each touch
        // release restarts the 5000 ms wait.
        if (collapsed) return;

        if (hideTask != null)
        {
            hideTask.cancel();
            hideTask = null;
        }

        hideTask = new HideTask(this);
        if (timer != null)
        {
            timer.schedule(hideTask, 5000);
        }
    }

    @Override
    public void onClick(View v)
    {
        cancelHideTask();
        if (clickable)
        {
            // Stays false so repeat taps do nothing, and onTouch consumes touches while it is
            // false.
            clickable = false;
            // The download fires only when the tab is already open. A first tap on the collapsed
            // tab just expands it.
            if (!collapsed)
            {
                //点击触发下载
                if (downloadListener != null)
                {
                    downloadListener.downloadAppNow();
                }
            }
            slide();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // On a configuration change the tab snaps to its collapsed width without animating.
        collapse();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        cancelHideTask();
        if (timer != null)
        {
            // Timer.cancel discards any queued tasks, and the null value makes later scheduleHide
            // calls skip scheduling.
            timer.cancel();
            timer = null;
        }

        if (slideInAnimator != null)
        {
            slideInAnimator.cancel();
            slideInAnimator = null;
        }

        if (slideOutAnimator != null)
        {
            slideOutAnimator.cancel();
            slideOutAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Copies the left part of the scaled bitmap, as wide as the view, so setBitmap must be
        // called before the first draw.
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Any mode other than EXACTLY, such as wrap_content, measures as the collapsed width and
        // the configured height.
        int measuredWidth = widthMode == MeasureSpec.EXACTLY ? widthSize : collapsedWidth;
        int measuredHeight = heightMode == MeasureSpec.EXACTLY ? heightSize : height;

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // Both rectangles track the current width. As the view widens during the slide, more of
        // the bitmap shows from its left edge, unstretched.
        dstRect.right = w;
        srcRect.right = w;

        invalidate();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        cancelHideTask();

        // Returning true consumes the event, so no click is delivered while a slide is in
        // progress.
        if (!clickable) return true;

        switch (event.getAction())
        {
            case MotionEvent.ACTION_UP:
                scheduleHide();
                break;
        }

        return false;
    }

    public void setBitmap(Bitmap bitmap)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // Scales the source to expandedWidth by this.height; the local height here shadows the
        // field. A 100×50 source with expandedWidth 200 and height 40 gives scale factors 2.0 and
        // 0.8.
        matrix.postScale(expandedWidth / (float) width, this.height / (float) height);

        this.bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    public void setDownloadListener(DownloadCallback listener)
    {
        downloadListener = listener;
    }

    public void setWidth(int collapsedWidth, int expandedWidth, int height)
    {
        this.collapsedWidth = collapsedWidth;
        this.expandedWidth = expandedWidth;
        this.height = height;

        srcRect = new Rect(0, 0, this.collapsedWidth, this.height);
        dstRect = new Rect(0, 0, this.collapsedWidth, this.height);
    }
}
