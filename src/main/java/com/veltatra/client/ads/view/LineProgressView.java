/*
 * A bar that fills from the left edge in progressColor, in proportion to current over max. It
 * starts at 0 of 100, in white, on a transparent background. setCurrent and setProgressColor
 * redraw at once, while setMax waits for the next redraw.
 */
package com.veltatra.client.ads.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 进度跟踪
 */
public class LineProgressView extends View
{
    private Paint paint;

    private int progressColor;

    private int max;
    private int current;
    
    public LineProgressView(Context context)
    {
        this(context, null);
    }

    public LineProgressView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LineProgressView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        initState();
        initBackground();
    }

    /**
     * 初始化做图状态
     */
    private void initState()
    {
        paint = new Paint();
        progressColor = Color.WHITE;
        paint.setColor(progressColor);
        max = 100;
        current = 0;
    }

    /**
     * 设置背景色
     */
    private void initBackground()
    {
        setBackgroundColor(Color.TRANSPARENT);
    }

    public int getCurrent()
    {
        return current;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The fill width is current/max times the view width, so 25 of 100 on a 400 px view fills
        // 100 px. Values are not clamped, so a current above max draws past the right edge.
        canvas.drawRect(0, 0, ((float) current / max) * getMeasuredWidth(), getMeasuredHeight(), paint);
    }

    public void setCurrent(int current)
    {
        this.current = current;
        invalidate();
    }

    public void setMax(int max)
    {
        // Does not invalidate, so a new max shows only at the next setCurrent or other redraw.
        this.max = max;
    }

    public void setProgressColor(int color)
    {
        progressColor = color;
        paint.setColor(progressColor);
        invalidate();
    }
}
