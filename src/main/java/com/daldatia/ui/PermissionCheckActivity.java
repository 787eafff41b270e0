/*
 * Runs a device check as a series of numbered screens: start, speaker, camera, microphone and a
 * final report. onClick reads the current camera and record-audio permissions and a stored speaker
 * flag, then moves from the current step to the next check that has not yet passed. Each stepN
 * method sets mStep, resets isShow, rewrites the shared title, text and buttons, starts that
 * step's audio and reapplies the text padding. Finishing from the report returns a result code,
 * and onStop then opens the room.
 */
package com.daldatia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.resources.utils.SPUtils;

import com.daldatia.R;
import com.daldatia.manage.RoomClient;
import com.daldatia.utils.PermissionUtil;
import com.daldatia.utils.SoundPlayUtils;
import com.ralvovo.utils.ViewUtils;

public class PermissionCheckActivity extends Activity implements View.OnClickListener {
    public static final int YS_REQUSET_CODE = 101;
    /**
     * Set as the activity result when the user leaves the report with the continue button.
     */
    public static final int YS_RESULT_CODE = 102;

    private TextView mTvTitle, mTvPlay, mTvText;
    private Button mBtn1, mBtn2;

    /**
     * Current screen, from 0 (start) to 4 (report); onClick branches on it, so each stepN method
     * must set it before the user can press a button.
     */
    private int mStep = 0;
    /**
     * Run of HTML non-breaking-space entities, put before each report label and status so they are
     * indented inside the HTML text.
     */
    private static final String TAB = "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;";
    /**
     * Set to true only when the report is left with continue; every step method clears it, so
     * onStop joins the room only after a completed check.
     */
    private boolean isShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws when the
        // content is already set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_permission_check);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.tv_pc_title);
        mTvPlay = findViewById(R.id.tv_pc_play);
        mTvText = findViewById(R.id.tv_pc_text);
        mBtn1 = findViewById(R.id.bt_pc_btn1);
        mBtn2 = findViewById(R.id.bt_pc_btn2);
    }

    private void initListener() {
        mTvPlay.setOnClickListener(this);
        mBtn1.setOnClickListener(this);
        mBtn2.setOnClickListener(this);
    }

    private void initData() {
        // Sound setup runs before step0Start, because that step already calls into the same
        // SoundPlayUtils instance to stop all check audio.
        SoundPlayUtils.getInstance().initCheckPermissionSound(this);
        step0Start();
    }

    /**
     * 权限设备检测开始
     */
    private void step0Start() {
        // Returns to the start screen; mBtn1 becomes the start button and every other control is
        // hidden.
        mStep = 0;
        isShow = false;
        mTvTitle.setVisibility(View.GONE);
        mTvText.setText(getString(R.string.pc_start_text));
        mTvText.setCompoundDrawables(null, null, null, null);
        mTvPlay.setVisibility(View.GONE);
        mBtn1.setText(getString(R.string.pc_start));
        mBtn2.setVisibility(View.GONE);
        SoundPlayUtils.getInstance().unPlayAllPermissionCheckAudio();
        setTextPosition();
    }

    /**
     * The text gets no compound drawable here; the play label stays visible so onClick can replay
     * the speaker sample.
     */
    private void step1Speaker() {
        mStep = 1;
        isShow = false;
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(getString(R.string.pc_speaker_check));
        mTvText.setText(getString(R.string.pc_mic_text));
        mTvText.setCompoundDrawables(null, null, null, null);
        mTvPlay.setVisibility(View.VISIBLE);
        mBtn1.setText(getString(R.string.pc_can_hear));
        mBtn2.setVisibility(View.VISIBLE);
        mBtn2.setText(getString(R.string.pc_can_not_hear));
        SoundPlayUtils.getInstance().playSpeakerCheckAudio(this);
        setTextPosition();
    }

    /**
     * This screen is only reached when the camera permission is missing, so it always shows the
     * error text and icon.
     */
    private void step2Camera() {
        mStep = 2;
        isShow = false;
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(getString(R.string.pc_camera_check));
        mTvText.setText(getString(R.string.pc_camera_error));
        ViewUtils.setDrawable(this, mTvText, 1, R.mipmap.icon_permission_camera_error);
        mTvPlay.setVisibility(View.GONE);
        mBtn1.setText(getString(R.string.pc_continue));
        mBtn2.setVisibility(View.GONE);
        SoundPlayUtils.getInstance().playCameraCheckAudio(this);
        setTextPosition();
    }

    /**
     * This screen is only reached when the record-audio permission is missing.
     */
    private void step3Mic() {
        mStep = 3;
        isShow = false;
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(getString(R.string.pc_mic_check));
        mTvText.setText(getString(R.string.pc_mic_error));
        ViewUtils.setDrawable(this, mTvText, 1, R.mipmap.icon_permission_mic_error);
        mTvPlay.setVisibility(View.GONE);
        mBtn1.setText(getString(R.string.pc_continue));
        mBtn2.setVisibility(View.GONE);
        SoundPlayUtils.getInstance().playMicCheckAudio(this);
        setTextPosition();
    }

    /**
     * Builds the report as HTML: a pass or fail headline with matching audio, then one indented
     * row each for speaker, camera and microphone, in one colour for passing items and another for
     * failing ones.
     */
    private void step4Result() {
        mStep = 4;
        isShow = false;
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(getString(R.string.pc_device_report));
        mTvPlay.setVisibility(View.GONE);
        mBtn1.setText(getString(R.string.pc_continue));
        mBtn2.setVisibility(View.VISIBLE);
        mBtn2.setText(R.string.pc_retest);

        // Camera and microphone are re-read from the live permissions, but the speaker result
        // comes only from the stored flag set on step 1.
        boolean isCheckedCamera = PermissionUtil.checkCameraPermission(this);
        boolean isCheckedSpeaker = (boolean) SPUtils.get(this, "PermissionCheck", "isSpeakerChecked", false);
        boolean isCheckedMic = PermissionUtil.checkRecordAudioPermission(this);
        String html = "";
        // All three checks must pass for the success headline. For example, camera granted,
        // microphone denied and speaker flag true gives the error headline and failed audio.
        if (isCheckedCamera && isCheckedSpeaker && isCheckedMic) {
            html += getString(R.string.pc_success);
            SoundPlayUtils.getInstance().playSuccessAudio(this);
        } else {
            html += getString(R.string.pc_error);
            SoundPlayUtils.getInstance().playFailedAudio(this);
        }

        html += "<br><br>";
        if (isCheckedSpeaker) {
            html += TAB + "<font color='#82ABEC'>" + getString(R.string.pc_speaker) + "</font>";
            html += TAB + "<font color='#82ABEC'>" + getString(R.string.pc_speaker_normal) + "</font>";
        } else {
            html += TAB + "<font color='#FF7D7D'>" + getString(R.string.pc_speaker) + "</font>";
            html += TAB + "<font color='#FF7D7D'>" + getString(R.string.pc_speaker_normal_not) + "</font>";
        }


        html+="<br>";
        if (isCheckedCamera) {
            html += TAB + "<font color='#82ABEC'>" + getString(R.string.pc_camera) + "</font>";
            html += TAB + "<font color='#82ABEC'>" + getString(R.string.pc_normal) + "</font>";
        } else {
            html += TAB + "<font color='#FF7D7D'>" + getString(R.string.pc_camera) + "</font>";
            html += TAB + "<font color='#FF7D7D'>" + getString(R.string.pc_abnormal) + "</font>";
        }
        html+="<br>";
        if (isCheckedMic) {
            html += TAB + "<font color='#82ABEC'>" + getString(R.string.pc_mic) + "</font>";
            html += TAB + "<font color='#82ABEC'>" + getString(R.string.pc_normal) + "</font>";
        } else {
            html += TAB + "<font color='#FF7D7D'>" + getString(R.string.pc_mic) + "</font>";
            html += TAB + "<font color='#FF7D7D'>" + getString(R.string.pc_abnormal) + "</font>";
        }


        // Html.fromHtml turns the font tags, br breaks and space entities into styled text; the
        // error icons set on steps 2 and 3 are then cleared.
        mTvText.setText(Html.fromHtml(html));
        mTvText.setCompoundDrawables(null, null, null, null);
        setTextPosition();
    }

    /**
     * Applies the same fixed padding, taken from dimension resources, on every screen and sets the
     * view's existing layout params again.
     */
    private void setTextPosition() {
        int left = (int) getResources().getDimension(R.dimen.dp_65);
        int top = (int) getResources().getDimension(R.dimen.dp_21);
        int right = (int) getResources().getDimension(R.dimen.dp_24);
        int bottom = (int) getResources().getDimension(R.dimen.dp_21);
        final RelativeLayout.LayoutParams paramsWV = (RelativeLayout.LayoutParams) mTvText.getLayoutParams();
        mTvText.setPadding(left, top, right, bottom);
        mTvText.setLayoutParams(paramsWV);
    }

    @Override
    public void onClick(View v) {
        // States are read once before the switch, so a move uses the permissions as they were at
        // the moment of the click.
        boolean isCheckedCamera = PermissionUtil.checkCameraPermission(this);
        boolean isCheckedMic = PermissionUtil.checkRecordAudioPermission(this);
        // 扬声器
        boolean isCheckedSpeaker = (boolean) SPUtils.get(this, "PermissionCheck", "isSpeakerChecked", false);
        int id = v.getId();
        if (id == R.id.tv_pc_play) {
            SoundPlayUtils.getInstance().playSpeakerCheckAudio(this);
        } else if (id == R.id.bt_pc_btn1) {
            // mBtn1 always moves forward. Each case skips the checks that already pass, so a
            // granted permission never gets its error screen.
            switch (mStep) {
                case 0:
                    // With the speaker flag false, camera granted and microphone denied, pressing
                    // start goes to step 1, then "can hear" goes to step 3, then continue goes to
                    // the report.
                    if (!isCheckedSpeaker) {
                        step1Speaker();
                    } else {
                        if (!isCheckedCamera) {
                            step2Camera();
                        } else {
                            if (!isCheckedMic) {
                                step3Mic();
                            } else {
                                step4Result();
                            }
                        }
                    }
                    break;
                case 1:
                    // "Can hear" stores the speaker as passed before moving on, so the report and
                    // later runs see it as checked.
                    SPUtils.put(this, "PermissionCheck", "isSpeakerChecked", true);
                    if (!isCheckedCamera) {
                        step2Camera();
                    } else {
                        if (!isCheckedMic) {
                            step3Mic();
                        } else {
                            step4Result();
                        }
                    }
                    break;
                case 2:
                    if (!isCheckedMic) {
                        step3Mic();
                    } else {
                        step4Result();
                    }
                    break;
                case 3:
                    step4Result();
                    break;
                // Continue on the report stores the speaker flag as true whatever it was before,
                // then returns YS_RESULT_CODE.
                case 4:
                    //set flag
                    SPUtils.put(this, "PermissionCheck", "isSpeakerChecked", true);
                    setResult(YS_RESULT_CODE, new Intent());
                    finish();
                    // Set after finish so that the onStop that follows sees mStep 4 with isShow
                    // true.
                    isShow = true;
                    break;
            }
        } else if (id == R.id.bt_pc_btn2) {
            // mBtn2 is visible only on step 1 and step 4; on the other steps it is hidden, so no
            // other case is needed.
            switch (mStep) {
                case 1:
                    // "Cannot hear" stores the speaker as failed, but the flow still goes on to
                    // the camera and microphone checks.
                    SPUtils.put(this, "PermissionCheck", "isSpeakerChecked", false);
                    if (!isCheckedCamera) {
                        step2Camera();
                    } else {
                        if (!isCheckedMic) {
                            step3Mic();
                        } else {
                            step4Result();
                        }
                    }
                    break;
                case 4:
                    // Retest goes back to the start, and the stored speaker flag decides whether
                    // step 1 is shown again.
                    step0Start();
                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both conditions hold only after continue on the report, so leaving the screen at any
        // other point does not open the room.
        if(mStep==4 && isShow){
            RoomClient.getInstance().joinRoomActivity(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The sound helper's instance is reset after the activity finishes, whether finish came
        // from the report or from elsewhere.
        SoundPlayUtils.getInstance().resetInstance();
    }
}
