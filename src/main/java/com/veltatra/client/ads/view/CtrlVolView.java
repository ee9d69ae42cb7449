/*
 * A video mute toggle button. A click drops the music stream to silence one step at a time and
 * remembers how many steps it lowered. Another click, or a hardware volume key while muted, raises
 * the stream by that many steps. The muted flag and savedVolume carry state between mute and
 * restoreVolume. Detaching from the window while muted restores the volume. A touch requests focus
 * so that volume key presses reach onKeyDown.
 */
package com.veltatra.client.ads.view;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

import com.veltatra.client.util.ViewUtils;

/**
 * 
 * 视频静音控制
 * 
 */
public class CtrlVolView extends ImageView implements OnClickListener, OnTouchListener
{
    /**
     * Number of single volume steps that mute lowered, replayed as the same number of single
     * raises on restore.
     */
    private int savedVolume;

    private boolean muted;

    public CtrlVolView(Context context)
    {
        this(context, null);
    }

    public CtrlVolView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CtrlVolView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        reset();
        setupView();
    }

    /**
     * 重置按钮状态
     */
    private void reset()
    {
        muted = false;
        savedVolume = 0;
    }

    /**
     * 还原之前的音量
     */
    private void restoreVolume(int volume, boolean showVolume)
    {
        // The resume icon is shown whenever the sound is on and the mute icon only while muted.
        muted = false;
        setImageBitmap(ViewUtils.getBitmapFromAssets(getContext(), "afk_ctrl_vol_resume.png"));
        
        AudioManager audioManager = ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE));
        savedVolume = volume;
        // Each pass moves the stream up one step, so a saved value of 7 issues seven ADJUST_RAISE
        // calls. This returns to the old level only if the stream is still at zero.
        for (int i = 0; i < savedVolume; ++i)
        {
        	if(showVolume) {
        		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        	} else {
        		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
        	}
        }
    }

    private void setupView()
    {
        setBackgroundColor(Color.TRANSPARENT);
        setImageBitmap(ViewUtils.getBitmapFromAssets(getContext(), "afk_ctrl_vol_resume.png"));
        setOnClickListener(this);
        setOnTouchListener(this);
        setFocusableInTouchMode(true);
        setFocusable(true);
    }

    /**
     * 开关音量
     */
    private void toggleVolume()
    {
        if (this.muted)
        {
            restoreVolume(savedVolume, false);
        }
        else
        {
            mute();
        }
    }

    /**
     * 设置静音
     */
    private void mute()
    {
        setImageBitmap(ViewUtils.getBitmapFromAssets(getContext(), "afk_ctrl_mute.png"));

        muted = true;
        AudioManager audioManager = ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE));
        // The current level is read before lowering and doubles as the loop count, so a level of 7
        // gives seven ADJUST_LOWER calls and ends at zero.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        for (int i = 0; i < savedVolume ; ++i)
        {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
        }
    }

    @Override
    public void onClick(View view)
    {
        toggleVolume();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Without this, leaving the screen while muted would leave the device's music stream
        // silent.
        if (this.muted) 
        {
        	restoreVolume(savedVolume, false);
		}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	switch (keyCode) 
    	{
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				// Only unmutes here. The key is still passed to super, so it is not consumed by
				// this view.
				if(muted) toggleVolume();
				break;
		}
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
    	// Takes focus so later volume key events are delivered to this view. Returning false lets
    	// the click still fire.
    	requestFocus();
    	return false;
    }
}
