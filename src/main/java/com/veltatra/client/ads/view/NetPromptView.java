/*
 * Builds a rounded prompt panel with a message in the top half and a centred pill-shaped button in
 * the bottom half, coloured from AdTheme. The button exists once the constructor returns, so
 * setText, setSize and setConfirmViewClickListener can be called in any order afterwards.
 */
package com.veltatra.client.ads.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatra.client.ads.theme.AdTheme;
import com.veltatra.client.util.ViewUtils;

public class NetPromptView extends LinearLayout {
    private TextView textView;
    private Button button;

    public NetPromptView(Context context) {
        this(context, null);
    }

    public NetPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable shape = new GradientDrawable();
        // The eight values are x and y radius pairs for the four corners, 30 px each.
        shape.setCornerRadii(new float[]{30, 30, 30, 30, 30, 30, 30, 30});
        shape.setColor(AdTheme.promptBackgroundColor);
        // A zero-width stroke draws no border.
        shape.setStroke(0, AdTheme.promptBackgroundColor);
        setBackgroundCompat(this, shape);

        // Zero height with weight 1 lets the weight decide; this one object is given to both
        // children, so they split the panel's height evenly.
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                0);
        layoutParams.weight = 1;

        textView = new TextView(context);
        textView.setId(ViewUtils.generateViewId());
        textView.setTextColor(AdTheme.promptTextColor);
        textView.setTextSize(20);
        textView.setGravity(Gravity.CENTER);
        addView(textView, layoutParams);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setId(ViewUtils.generateViewId());
        relativeLayout.setBackgroundColor(Color.TRANSPARENT);
        addView(relativeLayout, layoutParams);

        button = new Button(context);
        button.setId(ViewUtils.generateViewId());
        GradientDrawable shapeBtn = new GradientDrawable();
        // A 90 px radius rounds the button's ends for heights up to 180 px.
        shapeBtn.setCornerRadius(90);
        shapeBtn.setColor(AdTheme.buttonColor);
        shapeBtn.setStroke(0, AdTheme.buttonColor);
        setBackgroundCompat(button, shapeBtn);
        button.setTextColor(AdTheme.buttonTextColor);
        button.setTextSize(20);
        button.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        btnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(button, btnParams);
    }

    private void setBackgroundCompat(View view, GradientDrawable shape) {
        // setBackground exists from API 16; older versions need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(shape);
        } else {
            view.setBackgroundDrawable(shape);
        }
    }

    public void setConfirmViewClickListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void setSize(int width, int height){
        // The button gets its params from its RelativeLayout parent in initView, so they are never
        // null here.
        ViewGroup.LayoutParams params = button.getLayoutParams();
        // The button becomes 70% of the width and a quarter of the height with integer truncation:
        // 600 by 400 gives 420 by 100.
        params.width = width*7/10;
        params.height = height/4;
        button.setLayoutParams(params);
    }

    public void setText(String textStr, String btnText) {
        textView.setText(textStr);
        button.setText(btnText);
    }
}
