/*
 * A compound voice-recording widget that inflates its own layout. It links a record icon, status
 * labels and two action buttons to a VoiceManager. Clicking the icon requests audio permission and
 * only tells the caller's listener to start. The VoiceManager callbacks then move the widget
 * between idle, recording and finished states, and the isRecordVoice flag is shared between those
 * callbacks and startVoice. startVoice acts as a start/stop toggle and refuses to record when a
 * photo or voice is already selected.
 */
package com.cylatro.ykys.ui.widget.voiceManager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.ToastManage;
import com.cylatro.ykys.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class RecordVoiceButton extends RelativeLayout {

    private ImageView mVolumeIv;
    private TextView mRecordHintTv;
    private Context mContext;
    private VoiceManager voiceManager;
    private RxPermissions rxPermissions;
    private TextView tv_count;
    private LinearLayout view_left;
    private LinearLayout view_right;
    private EnRecordVoiceListener enRecordVoiceListener;
    /**
     * Set true by recStart and false by recFinish, toShort and Reset; startVoice reads it to
     * choose between starting and stopping a recording.
     */
    private boolean isRecordVoice = false;
    private ImageView mIvPauseContinue;
    private ImageView mIvComplete;

    public RecordVoiceButton(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public RecordVoiceButton(Context context, AttributeSet attrs) {
        super(context,attrs);
        mContext = context;
        init();
    }

    public RecordVoiceButton(Context context,AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        mContext = context;
        init();
    }

    //初始化语音管理器
    private void init() {
        voiceManager=VoiceManager.getInstance(mContext);
        // Every constructor runs this, so the child views exist before setEnrecordVoiceListener
        // attaches click handlers to them.
        startRecordDialog();
    }

    /**
     * 语音接口录音的各种功能
     */
    public interface EnRecordVoiceListener{
        void onStart();
        void onLeft();
        void onRight();
        void onFinishRecord(long recTime, String status, String filePath);
    }

    /**
     * 设置语音录音监听
     * @param menRecordVoiceListener
     */
    public void setEnrecordVoiceListener(EnRecordVoiceListener menRecordVoiceListener){
        // The two action buttons get their click handlers here rather than at inflation, so they
        // do nothing until a listener is supplied.
        this.enRecordVoiceListener=menRecordVoiceListener;

        mIvPauseContinue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enRecordVoiceListener.onLeft();
                // After notifying the listener, the left button returns the widget to its idle
                // state.
                Reset();
            }
        });

        mIvComplete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enRecordVoiceListener.onRight();
            }
        });
    }

    /**
     * Restores the idle look: idle prompt text, a zero-seconds label, both action buttons hidden
     * and the start icon.
     */
    public void Reset(){
        tv_count.setText("点击录音");
        mRecordHintTv.setText("0s");
        isRecordVoice = false;
        view_left.setVisibility(GONE);
        view_right.setVisibility(GONE);
        mVolumeIv.setImageResource(R.mipmap.voice_start);
    }


    private void startRecordDialog() {
        View.inflate(getContext(), R.layout.dialog_record_voice, this);
        // The cast requires the Context given to the constructor to be an Activity.
        rxPermissions = new RxPermissions((Activity) mContext);
        mVolumeIv = findViewById(R.id.iv_voice);
        mRecordHintTv = findViewById(R.id.tv_length);
        tv_count = findViewById(R.id.tv_count);
        view_left = findViewById(R.id.view_left);
        view_right = findViewById(R.id.view_right);
        mRecordHintTv.setText("0s");

        mIvPauseContinue =findViewById( R.id.iv_continue_or_pause );
        mIvComplete = findViewById( R.id.iv_complete );

        mVolumeIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a granted RECORD_AUDIO result reaches onStart, so the listener, not this
                // click, starts recording; a denial only shows a toast.
                rxPermissions.request(Manifest.permission.RECORD_AUDIO).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if(aBoolean){
                            enRecordVoiceListener.onStart();
                        }else{
                            ToastManage.s(mContext,"录音权限被拒绝");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

            }
        });

        // recStart switches to recording mode, recDoing refreshes the seconds label, and recFinish
        // and toShort return to a non-recording state.
        voiceManager.setVoiceRecordListener(new VoiceManager.VoiceRecordCallBack() {
            @Override
            public void recVoiceGrade(int value) {
            }

            @Override
            public void recDoing(long recTime, String status) {
                mRecordHintTv.setText(status + "s");
            }

            @Override
            public void recStart(boolean flag) {
                tv_count.setText("正在录音");
                isRecordVoice = true;
                view_left.setVisibility(GONE);
                view_right.setVisibility(GONE);
                mVolumeIv.setImageResource(R.mipmap.voice_ing);
            }

            @Override
            public void recPause(String status) {
            }

            @Override
            public void recFinish(long recTime, String status, String filePath) {
                // With no listener set, the finish event leaves the UI unchanged. The listener
                // gets recTime both as a number and as its string, for example 7 and "7", instead
                // of the status argument.
                if(enRecordVoiceListener!=null){
                    tv_count.setText("录音完成");
                    Log.i("TAG","录音完成:"+recTime);
                    mRecordHintTv.setText(String.valueOf(recTime) + "s");
                    isRecordVoice = false;
                    mVolumeIv.setImageResource(R.mipmap.voice_start);
                    view_left.setVisibility(VISIBLE);
                    view_right.setVisibility(VISIBLE);
                    enRecordVoiceListener.onFinishRecord(recTime,String.valueOf(recTime),filePath);
                }

            }

            @Override
            public void toShort() {
                // Same state as Reset, except that the seconds label keeps its last value.
                isRecordVoice = false;
                tv_count.setText("点击录音");
                mVolumeIv.setImageResource(R.mipmap.voice_start);
                view_left.setVisibility(GONE);
                view_right.setVisibility(GONE);
            }

        });
    }

    /**
     * 开始语音录制
     */
    public void startVoice(int selectedVoice,int selectedPhoto) {
        // Photos are checked first, so startVoice(1, 2) shows the photo-or-voice message rather
        // than the one-voice message.
        if(selectedPhoto>0){
            Toast.makeText(mContext, "图片和语音只可选择一种", Toast.LENGTH_SHORT).show();
        }else if(selectedVoice>0){
            Toast.makeText(mContext, "只可录制一条语音", Toast.LENGTH_SHORT).show();
        }else{
            // When idle, recording starts in the VoiceManager/audio folder under external storage;
            // while recording, the same call stops it.
            if (!isRecordVoice) {
                voiceManager.startVoiceRecord(Environment.getExternalStorageDirectory().getPath() + "/VoiceManager/audio");
            } else {
                if (voiceManager != null) {
                    voiceManager.stopVoiceRecord();
                }
            }
        }

    }
}
