/*
 * Single-instance recorder and player sharing one main-looper Handler for their one-second
 * tickers. startVoiceRecord writes a timestamp-named .m4a file and ticks progress and volume until
 * stopVoiceRecord or the 60-second limit. stopVoiceRecord reports either the file or toShort.
 * startPlay always stops the current player, then prepares a new one asynchronously. Its listeners
 * act only while that player is still current. stopPlay clears the field, releases the player and
 * fires playFinish. Callbacks go to whichever listener was set last.
 */
package com.cylatro.ykys.ui.widget.voiceManager;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;

/**
 * 语音录制（MediaRecorder，AAC/m4a）和播放（MediaPlayer）。全局一个实例，同一时刻只录一条、只放一条；
 * 录音和播放的进度分别回调给最后设置的 VoiceRecordCallBack / VoicePlayCallBack（主线程）
 */
public class VoiceManager {
    private static final String TAG = "VoiceManager";
    /** 录音最长秒数，到了自动结束 */
    private static final int MAX_RECORD_SECONDS = 60;
    private static VoiceManager sInstance;

    private final Context mContext;
    /**
     * Bound to the main looper, so ticker callbacks run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private MediaRecorder mRecorder;
    private String mRecordPath;
    private long mRecordStartTime;
    private VoiceRecordCallBack mRecordCallBack;

    private MediaPlayer mPlayer;
    /**
     * Set before preparing finishes, so it is true while a player is loading as well as while it
     * plays.
     */
    private boolean isPlaying = false;
    private VoicePlayCallBack mPlayCallBack;

    private final Runnable mRecordTicker = new Runnable() {
        @Override
        public void run() {
            if (mRecorder == null) {
                return;
            }
            // Integer division truncates; 1,999 ms counts as 1 second.
            long seconds = (System.currentTimeMillis() - mRecordStartTime) / 1000;
            if (mRecordCallBack != null) {
                mRecordCallBack.recDoing(seconds, String.valueOf(seconds));
                try {
                    // 振幅 0..32767 折成 0..9 级
                    mRecordCallBack.recVoiceGrade(mRecorder.getMaxAmplitude() * 10 / 32768);
                } catch (RuntimeException ignored) {
                }
            }
            // Auto-stops at 60 seconds; otherwise it ticks again in one second.
            if (seconds >= MAX_RECORD_SECONDS) {
                stopVoiceRecord();
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    private final Runnable mPlayTicker = new Runnable() {
        @Override
        public void run() {
            if (mPlayer == null || !isPlaying) {
                return;
            }
            try {
                long position = mPlayer.getCurrentPosition();
                if (mPlayCallBack != null) {
                    mPlayCallBack.playDoing(position, formatTime(position));
                }
            } catch (IllegalStateException ignored) {
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    private VoiceManager(Context context) {
        mContext = context;
    }

    public static synchronized VoiceManager getInstance(Context context) {
        if (sInstance == null) {
            Context app = context.getApplicationContext();
            // The application context is kept when available, so the instance does not hold an
            // Activity.
            sInstance = new VoiceManager(app != null ? app : context);
        }
        return sInstance;
    }

    public void setVoiceRecordListener(VoiceRecordCallBack callBack) {
        mRecordCallBack = callBack;
    }

    public void setVoicePlayListener(VoicePlayCallBack callBack) {
        mPlayCallBack = callBack;
    }

    /**
     * 在 dirPath 目录下新建文件开始录音
     */
    public void startVoiceRecord(String dirPath) {
        // A second call while recording does nothing and keeps the current file.
        if (mRecorder != null) {
            return;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mRecordPath = new File(dir, System.currentTimeMillis() + ".m4a").getAbsolutePath();
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(mRecordPath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e(TAG, "record failed", e);
            recorder.release();
            // Removes the partial file and releases the recorder; mRecorder stays null, so a new
            // recording can start.
            new File(mRecordPath).delete();
            // 没录成：界面回到未录音状态
            if (mRecordCallBack != null) {
                mRecordCallBack.toShort();
            }
            return;
        }
        mRecorder = recorder;
        mRecordStartTime = System.currentTimeMillis();
        if (mRecordCallBack != null) {
            mRecordCallBack.recStart(true);
        }
        // The first progress tick comes one second after start.
        mHandler.postDelayed(mRecordTicker, 1000);
    }

    /**
     * 结束录音：不足 1 秒删掉文件并回调 toShort，否则回调 recFinish(秒数, 秒数文字, 文件路径)
     */
    public void stopVoiceRecord() {
        if (mRecorder == null) {
            return;
        }
        // The ticker is removed first, so it cannot call stopVoiceRecord again in the meantime.
        mHandler.removeCallbacks(mRecordTicker);
        // Measured before stop. For example, 999 ms gives 0 seconds, so the file is deleted and
        // toShort fires.
        long seconds = (System.currentTimeMillis() - mRecordStartTime) / 1000;
        boolean ok = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 刚开始就停会抛异常，这时文件无效
            ok = false;
        }
        mRecorder.release();
        mRecorder = null;
        if (!ok || seconds < 1) {
            new File(mRecordPath).delete();
            if (mRecordCallBack != null) {
                mRecordCallBack.toShort();
            }
        } else if (mRecordCallBack != null) {
            mRecordCallBack.recFinish(seconds, String.valueOf(seconds), mRecordPath);
        }
    }

    /**
     * 播放本地文件或网络地址；先停掉正在放的
     */
    public void startPlay(String path) {
        // The old player's playFinish fires here, before the new one starts.
        stopPlay();
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        isPlaying = true;
        try {
            player.setDataSource(path);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // A late prepare from a player already replaced or stopped is ignored; only
                    // the current player starts.
                    if (mPlayer != player) {
                        return;
                    }
                    mp.start();
                    if (mPlayCallBack != null) {
                        mPlayCallBack.playStart();
                        long duration = mp.getDuration();
                        mPlayCallBack.voiceTotalLength(duration, formatTime(duration));
                    }
                    // The first progress report happens immediately, then once per second.
                    mHandler.post(mPlayTicker);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mPlayer == player) {
                        stopPlay();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e(TAG, "play error " + what + "," + extra);
                    if (mPlayer == player) {
                        stopPlay();
                    }
                    // Returning true marks the error handled, which keeps MediaPlayer from also
                    // firing onCompletion for it.
                    return true;
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "play failed: " + path, e);
            stopPlay();
        }
    }

    /**
     * 停止播放；正在放（或准备放）的会回调 playFinish
     */
    public void stopPlay() {
        // The ticker is removed even when no player exists, so a pending tick does nothing.
        mHandler.removeCallbacks(mPlayTicker);
        if (mPlayer == null) {
            return;
        }
        MediaPlayer player = mPlayer;
        // The field is cleared before release, so listeners of this player see a mismatch and
        // return early.
        mPlayer = null;
        isPlaying = false;
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
        }
        player.release();
        // Fires even for a player that never finished preparing.
        if (mPlayCallBack != null) {
            mPlayCallBack.playFinish();
        }
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    private static String formatTime(long millis) {
        long seconds = millis / 1000;
        // For example, 75,000 ms gives "01:15".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public interface VoiceRecordCallBack {
        /** 音量等级 0..9 */
        void recVoiceGrade(int value);

        /** 录音中，每秒一次：已录秒数 */
        void recDoing(long recTime, String status);

        void recStart(boolean flag);

        void recPause(String status);

        void recFinish(long recTime, String status, String filePath);

        /** 太短（或没录成） */
        void toShort();
    }

    public interface VoicePlayCallBack {
        /** 准备好后：总时长（毫秒）和 mm:ss */
        void voiceTotalLength(long time, String strTime);

        /** 播放中，每秒一次：当前位置（毫秒）和 mm:ss */
        void playDoing(long time, String strTime);

        void playPause();

        void playStart();

        void playFinish();
    }
}
