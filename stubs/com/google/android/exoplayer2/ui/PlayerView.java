// Stands in for the media engine's video view (not served): the picture on a TextureView sized by the resize mode, no controls.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.PlayerController;

public class PlayerView extends FrameLayout {

    private final TextureView textureView;
    private int resizeMode;
    private float videoAspect;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * This takes the app's PlayerController and hands it this view, where ExoPlayer's setPlayer
     * takes a Player and attaches its own surface.
     */
    public void setPlayer(PlayerController player) {
        player.setVideoView(this);
    }

    public View getVideoSurfaceView() {
        return textureView;
    }

    // 0 fit, 1 fixed width, 2 fixed height, 3 fill (stretch), 4 zoom (crop)
    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
        requestLayout();
    }

    public void setVideoSize(int width, int height) {
        videoAspect = height == 0 ? 0 : (float) width / height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (videoAspect > 0 && resizeMode != 3 && height > 0) {
            boolean wider = videoAspect > (float) width / height;
            if (resizeMode == 1 || (resizeMode != 2 && wider == (resizeMode == 0))) {
                height = (int) (width / videoAspect);
            } else {
                width = (int) (height * videoAspect);
            }
            textureView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
