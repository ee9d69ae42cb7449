/*
 * A vertical rounded panel with a message above and a row of close then continue buttons below;
 * texts and click handlers come only from the setters, and colours come from AdTheme at
 * construction.
 */
package com.veltatra.client.ads.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatra.client.ads.theme.AdTheme;

/**
 * 提前关闭视频的确认框
 */
class CloseVideoPromptView extends LinearLayout {
    TextView textView;
    Button closeButton;
    Button continueButton;

    CloseVideoPromptView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        GradientDrawable shape = new GradientDrawable();
        // The corner radius is in pixels, not dp, so the rounding looks smaller on denser screens.
        shape.setCornerRadius(30);
        shape.setColor(AdTheme.promptBackgroundColor);
        setBackground(shape);

        // Shared by the text and the button row: height 0 with weight 1 each splits the panel's
        // height equally, so a 300 px panel gives each 150 px.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1;

        textView = new TextView(context);
        textView.setTextColor(AdTheme.promptTextColor);
        textView.setTextSize(20);
        textView.setGravity(Gravity.CENTER);
        addView(textView, layoutParams);

        LinearLayout buttons = new LinearLayout(context);
        // Transparent so the rounded panel shows through behind the buttons.
        buttons.setBackgroundColor(Color.TRANSPARENT);
        buttons.setGravity(Gravity.CENTER);
        addView(buttons, layoutParams);

        // The close button is added first, so it sits left of continue in the row's default
        // horizontal order.
        closeButton = createButton(context);
        buttons.addView(closeButton);
        continueButton = createButton(context);
        buttons.addView(continueButton);
    }

    private Button createButton(Context context) {
        Button button = new Button(context);
        GradientDrawable shape = new GradientDrawable();
        // A 90 px radius gives fully rounded ends to buttons up to 180 px tall.
        shape.setCornerRadius(90);
        shape.setColor(AdTheme.buttonColor);
        button.setBackground(shape);
        button.setTextColor(AdTheme.buttonTextColor);
        button.setTextSize(20);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    /**
     * Nothing is set in the constructor, so the text and both buttons stay empty until these
     * setters are called.
     */
    void setText(String text) {
        textView.setText(text);
    }

    void setCloseButtonText(String text) {
        closeButton.setText(text);
    }

    void setContinueButtonText(String text) {
        continueButton.setText(text);
    }

    void setCloseButtonClickListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    void setContinueButtonClickListener(OnClickListener listener) {
        continueButton.setOnClickListener(listener);
    }
}
