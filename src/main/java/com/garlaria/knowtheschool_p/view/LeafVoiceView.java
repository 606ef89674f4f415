/*
 * Plays one voice clip from a path or a URL. The MediaPlayer is created on the first tap and
 * prepared asynchronously. Taps on the icon or the label start, pause or resume playback according
 * to the prepared and playing flags. Completion, errors and setVoicePath all go through release,
 * which frees the player and resets the flags and the icon. A screen going to the background can
 * mark the clip with setPause and later call resume_voice.
 */
package com.garlaria.knowtheschool_p.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

/**
 * A voice clip player: a play/pause button with the clip's state, and a delete button shown on demand.
 */
public class LeafVoiceView extends LinearLayout {
    private static final String TAG = "LeafVoiceView";

    private ImageView playView;
    private TextView stateView;
    private ImageView deleteView;
    /**
     * Null before the first tap and after each release. While it is non-null and prepared is
     * false, the clip is still loading.
     */
    private MediaPlayer player;
    private String voicePath;
    /**
     * prepared means prepareAsync has finished. playing means the clip was started and not paused.
     * paused is set only by setPause and cleared by resume and release.
     */
    private boolean prepared;
    private boolean playing;
    private boolean paused;

    public LeafVoiceView(Context context) {
        super(context);
        init(context);
    }

    public LeafVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LeafVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        playView = new ImageView(context);
        playView.setImageResource(android.R.drawable.ic_media_play);
        addView(playView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        stateView = new TextView(context);
        stateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        stateView.setTextColor(Color.parseColor("#666666"));
        stateView.setText("点击播放");
        LayoutParams stateParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        addView(stateView, stateParams);
        deleteView = new ImageView(context);
        deleteView.setImageResource(android.R.drawable.ic_delete);
        deleteView.setVisibility(GONE);
        addView(deleteView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        OnClickListener toggle = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while loading (player set but not prepared) matches no branch. So a second
                // MediaPlayer is never created in the middle of a load.
                if (playing) {
                    pause_voice();
                } else if (player == null) {
                    play();
                } else if (prepared) {
                    resume();
                }
            }
        };
        playView.setOnClickListener(toggle);
        stateView.setOnClickListener(toggle);
    }

    /**
     * Sets the clip to play (a file path or a URL) and stops any clip playing.
     */
    public void setVoicePath(String path) {
        // Releases first so the old clip cannot keep playing once the path changes.
        release();
        voicePath = path;
        stateView.setText("点击播放");
    }

    private void play() {
        if (voicePath == null || voicePath.length() == 0) {
            return;
        }
        player = new MediaPlayer();
        // Playback starts as soon as preparation ends, with no second tap needed.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                resume();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is freed on completion, so the next tap takes the play branch and
                // prepares the clip again from the start.
                release();
                stateView.setText("点击播放");
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                stateView.setText("播放失败");
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        try {
            player.setDataSource(voicePath);
            // prepareAsync keeps the UI thread free while the source loads. onPrepared continues
            // the flow.
            player.prepareAsync();
            stateView.setText("加载中...");
        } catch (IOException e) {
            Log.e(TAG, "cannot play " + voicePath, e);
            // On a bad source the player is freed, so the next tap starts over.
            release();
        }
    }

    private void resume() {
        player.start();
        playing = true;
        paused = false;
        playView.setImageResource(android.R.drawable.ic_media_pause);
        stateView.setText("播放中");
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        playing = false;
        paused = false;
        // Resets only the icon. Each caller sets the label text itself.
        playView.setImageResource(android.R.drawable.ic_media_play);
    }

    /**
     * True only between a start and the next pause or release.
     */
    public boolean getPlayIng() {
        return playing;
    }

    /**
     * Needs a started player. The tap handler calls this only while playing is true.
     */
    public void pause_voice() {
        player.pause();
        playing = false;
        playView.setImageResource(android.R.drawable.ic_media_play);
        stateView.setText("已暂停");
    }

    /**
     * Marks the clip as paused by the screen going to the background, so resume_voice() plays it on.
     */
    public void setPause(boolean pause) {
        paused = pause;
    }

    /**
     * Plays on a clip that setPause(true) marked as paused.
     */
    public void resume_voice() {
        if (paused && player != null) {
            resume();
        }
    }

    public void destory() {
        // Frees the player. Call it when the view's screen goes away.
        release();
    }

    public void setDeleteShow() {
        deleteView.setVisibility(VISIBLE);
    }

    public View getDelteView() {
        return deleteView;
    }
}
