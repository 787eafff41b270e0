/*
 * Shows a bottom dialog that records one audio clip by press-and-hold, lets the user replay it,
 * and hands the file path back through PassRecordDialogInterface on upload. initRecordDialog first
 * asks for storage and microphone permissions and only then calls showRecordDialog.
 * showRecordDialog picks one file path per dialog and wires the RecordImageView press callbacks to
 * a SuperMediaManager. A press starts recording and a CountDownTimer capped at max seconds;
 * release, or the timer running out, stops it and switches the panel from the recording view to
 * the replay row. The static fields flag, firstTime and mCountDownTimer carry state between these
 * callbacks and are shared by every dialog opened from this class.
 */
package com.zalmevik.hiclass.view;

import android.Manifest;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.util.SuperMediaManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class RecordDialog {
    public static final String TAG = "MYTAG";
    /**
     * 1 once a clip of usable length has been captured, 0 after a press shorter than
     * INTERVAL_TIME_500; the upload button reads it together with the replay row's visibility.
     */
    public static int flag = 0;
    /**
     * 按下录音按钮时的毫秒数
     */
    public static long firstTime;
    /**
     * 长按的毫秒数，按下时间短于该值视为录音时间过短
     */
    public static long INTERVAL_TIME_500 = 500;

    /**
     * Countdown of the press in progress; every handler that stops recording cancels it and sets
     * it to null, so a later callback finds no live timer.
     */
    static CountDownTimer mCountDownTimer;

    /**
     * Requests read storage, write storage and audio recording together; RxPermissions emits true
     * only when all of them are granted, so any refusal shows the no_permission toast and no
     * dialog opens. max is the recording cap in seconds.
     */
    public static void initRecordDialog(FragmentActivity mActivity, int max, PassRecordDialogInterface passRecordDialogInterface) {
        RxPermissions rxPermissions = new RxPermissions(mActivity); // where this is an Activity instance
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (!granted) {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                } else {
                    showRecordDialog(mActivity, max, passRecordDialogInterface);
                }
            }
        });
    }

    public static void showRecordDialog(FragmentActivity mActivity, int max, PassRecordDialogInterface passRecordDialogInterface) {
        final SuperMediaManager mSuperMediaManager = new SuperMediaManager();
        // The file name is the current epoch milliseconds, so each dialog gets its own .mp3 in the
        // app's external Movies directory, and every press within one dialog records to that same
        // path.
        long currentTimeMillis = new Date().getTime();
        String filepath = mActivity.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath() + File.separator + currentTimeMillis + ".mp3";
        NiceDialog.init().setLayoutId(R.layout.dialog_rec_audio_layout).
                setmConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        RecordImageView recordView = holder.getView(R.id.riv_record);
                        // The ring animation runs for the same max seconds as the countdown, given
                        // in milliseconds: max 60 gives 60000.
                        recordView.setDurataion(max * 1000l);
                        LinearLayout llPaly = holder.getView(R.id.ll_paly);
                        TextView tvPaly = holder.getView(R.id.tv_paly);
                        ImageView mAnimationView = holder.getView(R.id.message_item_audio_playing_animation);
                        mAnimationView.setBackgroundResource(R.drawable.audio_animation_list_3);
                        TextView tvCancel = holder.getView(R.id.tv_cancl);
                        TextView tvUpload = holder.getView(R.id.tv_upload);
                        TextView tvText = holder.getView(R.id.tv_text);
                        RelativeLayout llVoice = holder.getView(R.id.ll_voice);

                        recordView.setOnRecordImageViewClickListener(new RecordImageView.OnRecordImageViewClickListener() {
                            /**
                             * The delayed stop of a press that was too short. A new press cancels
                             * it, so it cannot stop the new recording; startRecord stops the
                             * earlier one itself.
                             */
                            Timer mStopTimer;

                            @Override
                            public void onActionDown() {
                                if (mStopTimer != null) {
                                    mStopTimer.cancel();
                                    mStopTimer = null;
                                }
                                // Hides the replay row of any earlier clip and shows the recording
                                // view; the upload check relies on the row staying GONE until this
                                // press ends with a usable clip.
                                llPaly.setVisibility(View.GONE);
                                llVoice.setVisibility(View.VISIBLE);
                                Log.v(TAG, "onStart1Click startRecord...");
                                mSuperMediaManager.startRecord(filepath);
                                firstTime = System.currentTimeMillis();//按下去记录起始时间，松开判断时间，是否小于设定值
                                tvText.setText(mActivity.getResources().getString(R.string.loosen_finish));
                                // Ticks once a second for max seconds; when it runs out, recording
                                // stops and the replay row shows max as the length, so a press
                                // held past the cap is reported as exactly max seconds.
                                mCountDownTimer = new CountDownTimer(max * 1000, 1000) {
                                    @Override
                                    public void onTick(long l) {
                                        Log.d(TAG, "onTick: " + (max * 1000) + "-----" + l);
                                        if (!mActivity.isFinishing()) {
                                            // Takes the same stop-and-show steps as onFinish, but
                                            // only when a tick reports no time left and the
                                            // activity is still running.
                                            if (l == 0) {
                                                mSuperMediaManager.stopRecord();
                                                if (mCountDownTimer != null) {
                                                    mCountDownTimer.cancel();
                                                    mCountDownTimer = null;
                                                }
                                                //显示
                                                llVoice.setVisibility(View.GONE);
                                                llPaly.setVisibility(View.VISIBLE);
                                                tvPaly.setText(max + "”");
                                                tvText.setText(mActivity.getResources().getString(R.string.press_again_rec));
                                                flag = 1;

                                            }
                                        }
                                    }

                                    @Override
                                    public void onFinish() {
                                        //时间完成
                                        mSuperMediaManager.stopRecord();
                                        if (mCountDownTimer != null) {
                                            mCountDownTimer.cancel();
                                            mCountDownTimer = null;
                                        }
                                        llVoice.setVisibility(View.GONE);
                                        llPaly.setVisibility(View.VISIBLE);
                                        tvPaly.setText(max + "”");
                                        tvText.setText(mActivity.getResources().getString(R.string.press_again_rec));
                                        flag = 1;

                                    }
                                };
                                mCountDownTimer.start();
                            }

                            @Override
                            public void onActionUp() {
                                // Press length in ms against 500: pressed at 1000 and released at
                                // 1300 gives 300, the short branch; released at 1600 gives 600,
                                // the normal stop.
                                if ((System.currentTimeMillis() - firstTime) < INTERVAL_TIME_500) {
                                    if (mCountDownTimer != null) {
                                        mCountDownTimer.cancel();
                                        mCountDownTimer = null;
                                    }
                                    // INVISIBLE keeps the recording view's space, while the replay
                                    // row stays GONE from the press, so upload still refuses.
                                    llVoice.setVisibility(View.INVISIBLE);
                                    tvText.setText(mActivity.getResources().getString(R.string.press_again_rec));
                                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.recording_time_too_short), Toast.LENGTH_LONG).show();
                                    // Clears the flag so upload refuses until a later press yields
                                    // a usable clip.
                                    flag = 0;

                                    // Recording is stopped 500 ms later on a Timer thread, unless
                                    // a new press comes first. The task cancels its own Timer so
                                    // the thread ends after this one run.
                                    final Timer timer = mStopTimer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            timer.cancel();
                                            if (mSuperMediaManager != null) {
                                                mSuperMediaManager.stopRecord();
                                            }
                                        }
                                    }, INTERVAL_TIME_500);
                                } else {
                                    if (mSuperMediaManager != null) {
                                        mSuperMediaManager.stopRecord();
                                        if (mCountDownTimer != null) {
                                            mCountDownTimer.cancel();
                                            mCountDownTimer = null;
                                        }
                                        // A GONE replay row means the countdown has not finished
                                        // on its own; if it had, onFinish has already shown max
                                        // and the length is left as it is.
                                        if (llPaly.getVisibility() == View.GONE) {
                                            int recordDuration = mSuperMediaManager.getRecordDuration(filepath);
                                            // getRecordDuration is treated as milliseconds and
                                            // shown in whole seconds, truncated, with a minimum of
                                            // 1: 2600 shows 2, while 800 and 1000 both show 1.
                                            if (recordDuration > 1000) {
                                                recordDuration = recordDuration / 1000;
                                            } else {
                                                recordDuration = 1;
                                            }
                                            llVoice.setVisibility(View.GONE);
                                            llPaly.setVisibility(View.VISIBLE);
                                            tvPaly.setText(recordDuration + "”");
                                            tvText.setText(mActivity.getResources().getString(R.string.press_again_rec));
                                            flag = 1;

                                        }
                                    }
                                }
                            }
                        });
                        llPaly.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Plays only while the row is visible, which is after a clip has
                                // been recorded, and starts the speaker animation on the playing
                                // icon.
                                if (v.getVisibility() == View.VISIBLE) {
                                    if (mSuperMediaManager != null) {
                                        mSuperMediaManager.play(filepath);
                                        mSuperMediaManager.initPlayAnim(mAnimationView);
                                        mSuperMediaManager.playAnimation();
                                    }
                                }
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closes the dialog without returning a path, then calls destory
                                // on this dialog's own manager.
                                dialog.dismiss();
                                if (mSuperMediaManager != null) {
                                    mSuperMediaManager.destory();
                                }
                            }
                        });
                        tvUpload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Upload needs both a set flag and a visible replay row; only then
                                // is the path passed to the caller and the dialog closed.
                                if (flag == 0) {
                                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.no_record), Toast.LENGTH_LONG).show();
                                } else {
                                    if (llPaly.getVisibility() == View.GONE || llPaly.getVisibility() == View.INVISIBLE) {
                                        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.no_record), Toast.LENGTH_LONG).show();
                                    } else {
                                        passRecordDialogInterface.passRecordFilePath(filepath);
                                        dialog.dismiss();
                                    }
                                }
                            }
                        });
                    }
                }).setmShowBottom(true).setmOutCancel(false).show(mActivity.getSupportFragmentManager());
    }

    /**
     * Receives the absolute path of the recorded .mp3 when the user uploads.
     */
    public interface PassRecordDialogInterface {
        void passRecordFilePath(String filePath);
    }
}
