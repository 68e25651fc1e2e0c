/*
 * A bottom popup panel that records a voice note from the microphone, replays it and deletes it,
 * and reports each result to a Handler supplied by the caller. A record tap creates a
 * MediaRecorder that writes a timestamp-named file, and starts a Runnable that counts seconds once
 * a second. A second record tap stops the recorder and posts the File to the caller. Playback with
 * its countdown, pause and delete all run as messages to this window's own Handler. The flags
 * field becomes 1 when a recording starts and decides what the record button does; dismissing the
 * window releases the recorder and the player.
 */
package com.lorvitix.yiyou.worklog.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvitix.yiyou.R;
import com.lorvitix.yiyou.utils.StorageType;
import com.lorvitix.yiyou.utils.StorageUtil;
import com.lorvitix.yiyou.utils.UIUtils;
import com.lorvitix.yiyou.worklog.SubmitWorklogNewActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WorklogSubmitRecordPopwindow extends PopupWindow implements OnClickListener, Callback {

    /**
     * Message codes for this window's own handler: a countdown tick, a pause of playback, and a
     * delete of the recording.
     */
    private static final int TIMEDOWN = 1;
    private static final int TIMEPAUSE = 2;
    private static final int TIMEPAUSEDELETE = 3;
    private MediaRecorder recorder; //录音类
    /**
     * Set to 1 once recording starts, 0 on dismiss and 2 after delete; only the value 1 is tested,
     * and it makes a record tap stop the recording instead of starting one.
     */
    private int flags;
    private int mHeight;
    private Context mContext;
    private File mRecordPath; //录音存放路劲
    /**
     * Counted up by r while recording; playback uses it as the starting value of its countdown.
     */
    private int time = 0;//计录时间
    private LayoutInflater mInflater;
    private View RecordPopwindow;
    private ImageView record_pop_hide; //收起
    private TextView record_pop_text;
    private ImageButton record_pop_record; //开始录音
    private ImageButton record_pop_delete; //delete
    private ImageButton record_pop_record_play; //播放录音
    private ImageButton record_pop_record_pause; //停止播放
    private Handler mHandler;
    /**
     * Seconds left during playback, copied from time and lowered by each TIMEDOWN message.
     */
    private int timedown;
    /**
     * Caller's handler, which gets the File as RECORDER_COMPLETE when a recording ends and as what
     * 3 when it is deleted.
     */
    private Handler RecorderHandler;
    private Message RecorderMessage;
    private MediaPlayer player;

    public WorklogSubmitRecordPopwindow(Context context, Handler handler) {
        super(context);
        RecorderHandler = handler;
        mContext = context;
        init();
    }

    private void init() {
        DisplayMetrics display = mContext.getResources().getDisplayMetrics();
        mHeight = display.heightPixels;
        RecordPopwindow = UIUtils.inflate(R.layout.worklog_submit_record_popwindow);

        initPopWindow();
        initView();
        initEvents();
    }

    /**
     * 初始化显示窗体
     */
    private void initPopWindow() {
        update();
        this.setWidth(LayoutParams.MATCH_PARENT);
        // A quarter of the screen height, for example 480 px on a 1920 px display.
        this.setHeight(mHeight / 4);
        this.setContentView(RecordPopwindow);
        // Fully transparent background.
        ColorDrawable dw = new ColorDrawable(0x0000000);
        this.setBackgroundDrawable(dw);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(false);
        this.setAnimationStyle(R.style.anim_popup_worklog);
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // Frees the recorder and the player when the window closes. A recording still
                // running ends with it: its timer stops and the next record tap starts afresh.
                if (recorder != null) {
                    recorder.release();
                }
                mHandler.removeCallbacks(r);
                flags = 0;
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    }
                    player.release();
                    player = null;
                }
            }
        });

    }

    /**
     * 初始化布局
     */
    private void initView() {

        record_pop_hide = (ImageView) RecordPopwindow.findViewById(R.id.record_pop_hide);
        record_pop_text = (TextView) RecordPopwindow.findViewById(R.id.record_pop_text);
        record_pop_record = (ImageButton) RecordPopwindow.findViewById(R.id.record_pop_record);
        record_pop_delete = (ImageButton) RecordPopwindow.findViewById(R.id.record_pop_delete);
        record_pop_record_play = (ImageButton) RecordPopwindow.findViewById(R.id.record_pop_record_play);
        record_pop_record_pause = (ImageButton) RecordPopwindow.findViewById(R.id.record_pop_record_pause);
    }


    private void initEvents() {

        record_pop_hide.setOnClickListener(this);
        record_pop_record.setOnClickListener(this);
        record_pop_delete.setOnClickListener(this);
        record_pop_record_play.setOnClickListener(this);
        record_pop_record_pause.setOnClickListener(this);

        // Routes messages to handleMessage below; r and every button action depend on this handler
        // existing.
        mHandler = new Handler(this);
    }

    private void initRecorder() {
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyyMMddHHmmss", Locale.CHINA);
        Date date = new Date(System.currentTimeMillis());

        // Each recording gets a new .amr file in temp storage, named after the current time down
        // to the second.
        mRecordPath = new File(StorageUtil.getWritePath(
                format.format(date) + ".amr",
                StorageType.TYPE_TEMP));
        // A recorder left over from an earlier recording is released before a new one is made.
        if (recorder != null) {
            recorder.release();
        }
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, then output format, then encoder and output
        // file, and only then prepare and start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(mRecordPath.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();

        } catch (IllegalStateException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Ticks once per second while recording. The first run comes straight from post, so the count
     * reads 1 at the tap and 5 four seconds later; it reschedules itself until removeCallbacks
     * cancels it.
     */
    Runnable r = new Runnable() {

        @Override
        public void run() {
            time++;
            record_pop_text.setText("正在录音：" + time + "秒");
            record_pop_text.setTextColor(UIUtils.getColor(R.color.color_blue_1081ea));
            record_pop_record.setBackgroundResource(R.drawable.treehole_recording_record_press);
            mHandler.postDelayed(r, 1000);
        }
    };

    @Override
    public void onClick(View v) {
        if (v == record_pop_hide) {
            dismiss();
        } else if (v == record_pop_record) {
            // flags 1 means a recording is running, so this tap ends it.
            if (flags == 1) {
                mHandler.removeCallbacks(r);
                try {
                    // stop() throws a RuntimeException when the recorder has captured no data, as
                    // on a very quick second tap; it is caught so the panel still moves to the
                    // recorded state.
                    recorder.stop();
                } catch (RuntimeException e) {
                }

                // The record button gives way to play, delete and hide, and the text keeps the
                // final count.
                record_pop_record.setVisibility(View.GONE);
                record_pop_hide.setVisibility(View.VISIBLE);
                record_pop_record_play.setVisibility(View.VISIBLE);
                record_pop_delete.setVisibility(View.VISIBLE);
                record_pop_text.setText(time + "秒");

                RecorderMessage = Message.obtain();
                RecorderMessage.what = SubmitWorklogNewActivity.RECORDER_COMPLETE;
                RecorderMessage.obj = mRecordPath;
                // Hands the recorded File to the caller's handler as RECORDER_COMPLETE.
                RecorderHandler.sendMessage(RecorderMessage);

            } else {
                initRecorder();
                // A recorder that failed to prepare or start is gone; the panel stays idle.
                if (recorder == null) {
                    return;
                }

                // The hide button is taken away while recording, and the counter is reset to zero
                // before the first tick.
                record_pop_hide.setVisibility(View.INVISIBLE);
                time = 0;
                mHandler.post(r);
                flags = 1;
            }
        } else if (v == record_pop_record_play) {
            // Each play tap builds a fresh player, so playback restarts from the beginning and the
            // countdown restarts from the full recorded time.
            playMusic(mRecordPath.getAbsolutePath());
            timedown = time;
            mHandler.sendEmptyMessage(TIMEDOWN);

            record_pop_record_play.setVisibility(View.GONE);
            record_pop_record_pause.setVisibility(View.VISIBLE);
        } else if (v == record_pop_record_pause) {
            // Pause and delete go through the handler, where they also cancel pending TIMEDOWN
            // ticks.
            mHandler.sendEmptyMessage(TIMEPAUSE);
        } else if (v == record_pop_delete) {
            mHandler.sendEmptyMessage(TIMEPAUSEDELETE);
        }
    }

    /**
     * 开始播放播放文件
     *
     * @param filePath
     */
    private void playMusic(String filePath) {
        // Any earlier player is released first. If setup fails, the new player is kept but does
        // not play, and the countdown started by onClick still runs.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.reset();
        try {
            player.setDataSource(filePath);
            player.prepare();
            player.start();
        } catch (IllegalArgumentException | SecurityException
                | IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Countdown trace for time = 3: the first message shows 2, then 1 and 0 follow a second
        // apart, and the next one, at -1, restores "3秒" and the play button, so the cycle lasts
        // about three seconds.
        if (msg.what == TIMEDOWN) {
            timedown--;
            record_pop_text.setText("正在播放：" + timedown + "秒");

            if (timedown >= 0) {

                mHandler.sendEmptyMessageDelayed(TIMEDOWN, 1000);
            } else {
                record_pop_text.setText(time + "秒");

                record_pop_record_play.setVisibility(View.VISIBLE);
                record_pop_record_pause.setVisibility(View.GONE);
            }
        } else if (msg.what == TIMEPAUSE) {
            // Pausing stops the player and the countdown; the next play starts over, because
            // playMusic makes a new player.
            if (player != null && player.isPlaying()) {
                player.pause();
            }
            mHandler.removeMessages(TIMEDOWN);
            record_pop_text.setText(time + "秒");

            record_pop_record_play.setVisibility(View.VISIBLE);
            record_pop_record_pause.setVisibility(View.GONE);
        } else if (msg.what == TIMEPAUSEDELETE) {
            mHandler.removeMessages(TIMEDOWN);
            if (player != null && player.isPlaying()) {
                player.pause();
            }
            // The finished recording was already handed to the caller: it is deleted and the
            // caller is told to drop it (what = 3 with the File in obj).
            mRecordPath.delete();
            RecorderHandler.obtainMessage(3, mRecordPath).sendToTarget();

            // The panel returns to its start look while hide stays visible; flags 2 is not 1, so
            // the next record tap starts a new recording.
            record_pop_delete.setVisibility(View.GONE);

            record_pop_text.setText("点击开始");
            record_pop_text.setTextColor(mContext.getResources().getColor(R.color.grey_A5A5A5));
            record_pop_record.setBackgroundResource(R.drawable.treehole_recording_record);
            record_pop_record.setVisibility(View.VISIBLE);
            record_pop_record_play.setVisibility(View.GONE);
            record_pop_record_pause.setVisibility(View.GONE);
            flags = 2;
        }
        // Returning false lets the Handler go on to its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    /**
     * 显示popWindow
     *
     * @param parent
     */
    public void show(View parent) {
        // Toggles the panel: it is shown at the bottom of the parent's window, or dismissed if it
        // is already open.
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            this.dismiss();
        }
    }
}
