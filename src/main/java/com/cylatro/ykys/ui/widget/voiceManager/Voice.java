/*
 * Immutable holder for one recording: its length in seconds, the length text shown in lists and
 * the audio file path.
 */
package com.cylatro.ykys.ui.widget.voiceManager;

/**
 * 一条录音：时长（秒）、时长文字、文件路径
 */
public class Voice {
    private long time;
    private String strLength;
    private String filePath;

    public Voice(long time, String strLength, String filePath) {
        this.time = time;
        this.strLength = strLength;
        this.filePath = filePath;
    }

    public long getTime() {
        return time;
    }

    public String getStrLength() {
        return strLength;
    }

    public String getFilePath() {
        return filePath;
    }
}
