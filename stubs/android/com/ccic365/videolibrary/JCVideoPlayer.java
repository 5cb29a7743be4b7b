// Stand-in for the list video player library (com.ccic365.videolibrary), written from the app's calls.
package com.ccic365.videolibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 列表里的视频控件：缩略图、标题和播放按钮，点播放后在原处用VideoView播放。
 * 同一时间只有一个在播放。
 */
public class JCVideoPlayer extends FrameLayout {
    private static ImageView.ScaleType sThumbScaleType;
    /**
     * 正在播放的控件
     */
    private static JCVideoPlayer sPlaying;

    public ImageView thumbImageView;
    public TextView titleTextView;
    public TextView playTextView;
    /**
     * 播放时的VideoView，没有播放时为null
     */
    public VideoView videoView;

    private String mVideoUrl;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        if (sThumbScaleType != null) {
            thumbImageView.setScaleType(sThumbScaleType);
        }
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setBackgroundColor(0x66000000);
        titleTextView.setPadding(16, 8, 16, 8);
        titleTextView.setMaxLines(2);
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        playTextView = new TextView(context);
        playTextView.setText("播放");
        playTextView.setTextColor(Color.WHITE);
        playTextView.setBackgroundColor(0x99000000);
        playTextView.setPadding(24, 12, 24, 12);
        addView(playTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
    }

    /**
     * 缩略图的拉伸方式，对之后创建的控件有效
     */
    public static void setThumbImageViewScalType(ImageView.ScaleType scaleType) {
        sThumbScaleType = scaleType;
    }

    /**
     * 停止并释放正在播放的视频
     */
    public static void releaseAllVideos() {
        if (sPlaying != null) {
            JCVideoPlayer player = sPlaying;
            sPlaying = null;
            player.videoView.stopPlayback();
            player.removeView(player.videoView);
            player.videoView = null;
            player.thumbImageView.setVisibility(VISIBLE);
            player.playTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置视频地址、缩略图和标题；列表复用时正在播放的先释放
     */
    public void setUp(String videoUrl, String thumbUrl, String title) {
        if (sPlaying == this) {
            releaseAllVideos();
        }
        mVideoUrl = videoUrl;
        titleTextView.setText(title);
        ImageLoader.getInstance().displayImage(thumbUrl, thumbImageView);
    }

    private void play() {
        releaseAllVideos();
        videoView = new VideoView(getContext());
        // 盖在缩略图上，标题仍在上面
        addView(videoView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbImageView.setVisibility(INVISIBLE);
        playTextView.setVisibility(GONE);
        videoView.setVideoPath(mVideoUrl);
        videoView.start();
        sPlaying = this;
    }
}
