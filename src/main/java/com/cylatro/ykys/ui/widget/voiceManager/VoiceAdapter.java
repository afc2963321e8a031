/*
 * Binds recorded Voice items to rows with a length label and a delete button, and plays them
 * through the shared VoiceManager. mPlayingPosition marks the row showing "playing". play installs
 * a play callback that clears this mark when playback ends. stop and delete clear it directly, and
 * each change redraws the list.
 */
package com.cylatro.ykys.ui.widget.voiceManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylatro.ykys.R;

/**
 * 发帖页已录语音的列表：点语音条播放/停止，点“删除”移除这一条
 */
public class VoiceAdapter extends BaseCommonAdapter<Voice> {
    private final VoiceManager mVoiceManager;
    /**
     * −1 means no row is marked as playing.
     */
    private int mPlayingPosition = -1;

    public VoiceAdapter(Context context) {
        super(context);
        // The shared manager instance; setting its play listener here replaces any listener set
        // elsewhere.
        mVoiceManager = VoiceManager.getInstance(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_voice, parent, false);
        }
        final TextView tvLength = convertView.findViewById(R.id.item_voice_length);
        TextView tvDelete = convertView.findViewById(R.id.item_voice_delete);
        final Voice voice = getItem(position);
        // For example, a length of "12" shows as "12s", or "播放中  12s" on the playing row.
        tvLength.setText(position == mPlayingPosition ? "播放中  " + voice.getStrLength() + "s" : voice.getStrLength() + "s");
        tvLength.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is playing stops it; any other tap switches to that row.
                if (mVoiceManager.isPlaying() && mPlayingPosition == position) {
                    stop();
                } else {
                    play(position, voice);
                }
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops first so no row stays marked playing after positions shift from the
                // removal.
                stop();
                remove(position);
            }
        });
        return convertView;
    }

    private void play(int position, Voice voice) {
        // stopPlay fires the previous callback's playFinish, which resets the mark; the new
        // position is set only after that, so it survives.
        mVoiceManager.stopPlay();
        mPlayingPosition = position;
        mVoiceManager.setVoicePlayListener(new VoiceManager.VoicePlayCallBack() {
            @Override
            public void voiceTotalLength(long time, String strTime) {
            }

            @Override
            public void playDoing(long time, String strTime) {
            }

            @Override
            public void playPause() {
            }

            @Override
            public void playStart() {
            }

            @Override
            public void playFinish() {
                // Runs on natural completion, on error and on stopPlay, so the label resets in
                // each case.
                mPlayingPosition = -1;
                notifyDataSetChanged();
            }
        });
        mVoiceManager.startPlay(voice.getFilePath());
        notifyDataSetChanged();
    }

    /**
     * 停止播放
     */
    public void stop() {
        mVoiceManager.stopPlay();
        mPlayingPosition = -1;
        notifyDataSetChanged();
    }
}
