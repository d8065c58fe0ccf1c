// Stand-in for com.bruce.videocontrollerview.VideoControllerView (VideoControllerView library),
// which is not served; only the members this app calls.
package com.bruce.videocontrollerview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar at the bottom of the video frame with a play/pause button and the video title.
 */
public class VideoControllerView extends LinearLayout {
    private final MediaPlayerControlListener listener;
    private final ImageButton playPause;
    private final int pauseIcon;
    private final int playIcon;

    private VideoControllerView(final Builder builder) {
        super(builder.activity);
        listener = builder.listener;
        pauseIcon = builder.pauseIcon;
        playIcon = builder.playIcon;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x99000000);
        playPause = new ImageButton(builder.activity);
        playPause.setBackgroundColor(Color.TRANSPARENT);
        playPause.setImageResource(playIcon);
        playPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!listener.isPlaying()) {
                    listener.start();
                } else {
                    listener.pause();
                }
                playPause.setImageResource(listener.isPlaying() ? pauseIcon : playIcon);
            }
        });
        addView(playPause, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(builder.activity);
        title.setText(builder.title);
        title.setTextColor(Color.WHITE);
        title.setSingleLine(true);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Collects the options and adds the controller to a frame. The bar has no gestures and leaves
     * the surface to its caller, so the surface and the brightness, volume and seek options are
     * taken and not kept.
     */
    public static class Builder {
        private final Activity activity;
        private final MediaPlayerControlListener listener;
        private String title;
        private int pauseIcon;
        private int playIcon;

        public Builder(Activity activity, MediaPlayerControlListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        public Builder withVideoTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withVideoSurfaceView(SurfaceView surfaceView) {
            return this;
        }

        public Builder canControlBrightness(boolean can) {
            return this;
        }

        public Builder canControlVolume(boolean can) {
            return this;
        }

        public Builder canSeekVideo(boolean can) {
            return this;
        }

        public Builder pauseIcon(int resId) {
            pauseIcon = resId;
            return this;
        }

        public Builder playIcon(int resId) {
            playIcon = resId;
            return this;
        }

        /** Adds the controller bar at the bottom of the given frame. */
        public VideoControllerView build(FrameLayout anchor) {
            VideoControllerView view = new VideoControllerView(this);
            anchor.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            return view;
        }
    }

    /** The player the controller drives. */
    public interface MediaPlayerControlListener {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean isFullScreen();

        boolean isComplete();

        void toggleFullScreen();

        void exit();
    }
}
