package com.zalmevik.service.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import com.zalmevik.edu.hiclass.Harness;
import com.zalmevik.hiclass.push.PushMsgService;
import com.zalmevik.ngxpushstream.R;
import com.zalmevik.service.push.activity.DiagnosisActivity;
import com.zalmevik.service.push.activity.DiagnosisReceiverActivity;
import com.zalmevik.service.push.service.MessageService;
import com.zalmevik.service.push.util.Const;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.server.BackendStandIn;
import stubs.server.PushStreamStandIn;

/**
 * Push stream: MessageService's chain (get_msg_channel, get_msg_configs, startOldPush) subscribes
 * through com.zalmevik.ngxpushstream to the stream server the push server names; what is published
 * there reaches the app and shows on the diagnosis screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PushStreamTest {

    private static final String CHANNEL = "hiclass-all";
    private final BackendStandIn backend = new BackendStandIn();
    private final PushStreamStandIn stream = new PushStreamStandIn();
    private ServiceController<MessageService> service;
    private String previousSetting;

    @Before
    public void setUp() throws Exception {
        backend.start(0);
        backend.pushStream = stream.start(0);
        backend.pushChannels.add(CHANNEL);
        previousSetting = Harness.point(Harness.setting("push-stream",
                "url=" + backend.baseUrl() + "\npublicKey=" + backend.publicKeyBase64() + "\n"));
    }

    @After
    public void tearDown() throws Exception {
        // the stand-ins stop even when destroying the service throws, or a rerun in this JVM meets this try's push loop still connected
        try {
            if (service != null) {
                service.destroy();
            }
        } finally {
            stream.stop();
            backend.stop();
            Harness.restore(previousSetting);
        }
    }

    /** The app's push start at login, then the stream channel and the service started, as a host selecting it does. */
    private void startStream(Application app) {
        PushMsgService.refreshPushService(app, "token-1", 1001L);
        // this app always selects the Ali channel (startAliPushService); the stream is the other one
        Const.setIsAliPushChannel(false);
        service = Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
    }

    private static String message(long seq, String title) throws Exception {
        return Base64.encodeToString(new JSONObject().put("msgSeq", seq).put("msgTitle", title)
                .put("messageId", "s-" + seq).toString().getBytes("UTF-8"), Base64.NO_WRAP);
    }

    @Test
    public void publishedMessageReachesTheAppAndTheDiagnosisScreen() throws Exception {
        backend.pushChannels.add("hiclass-live");
        Application app = RuntimeEnvironment.getApplication();
        startStream(app);
        Harness.waitFor(() -> stream.subscribers(CHANNEL) > 0, 20);
        assertEquals(1, MessageServiceSDK.getSdkInstance().getPushStatus());

        // the screen MessageServiceSDK.startDiagnosisActivity opens from a host's screen
        Robolectric.buildActivity(DiagnosisActivity.class).setup().get().findViewById(R.id.button_test_receiver).performClick();
        Intent receiver = shadowOf(app).getNextStartedActivity();
        TextView text = Robolectric.buildActivity(DiagnosisReceiverActivity.class, receiver).setup().get()
                .findViewById(R.id.tvDiagnosisReceiver);
        stream.publish(CHANNEL, message(8001, "课程更新通知"));
        stream.publish("hiclass-live", message(8003, "直播开课提醒"));
        Thread.sleep(2000); // both reach the screen before its turn on the main thread comes
        Harness.waitFor(() -> text.getText().toString().contains("课程更新通知") && text.getText().toString().contains("直播开课提醒"), 20);
    }

    @Test
    public void longPollDroppedEndsThePushAndTheNextStartGetsWhatWasPublishedMeanwhile() throws Exception {
        backend.pushType = 0;
        Application app = RuntimeEnvironment.getApplication();
        startStream(app);
        Harness.waitFor(() -> stream.subscribers(CHANNEL) > 0, 20);
        stream.drop();
        Harness.waitFor(() -> MessageServiceSDK.getSdkInstance().getPushStatus() == 0, 20);

        stream.publish(CHANNEL, message(8002, "考试安排变更"));
        TextView text = Robolectric.buildActivity(DiagnosisReceiverActivity.class).setup().get()
                .findViewById(R.id.tvDiagnosisReceiver);
        service.startCommand(0, 2);
        Harness.waitFor(() -> text.getText().toString().contains("考试安排变更"), 20);
    }

    @Test
    public void longPollAnsweredNotModifiedKeepsPolling() throws Exception {
        backend.pushType = 0;
        stream.holdSeconds = 1;
        startStream(RuntimeEnvironment.getApplication());
        Harness.waitFor(() -> stream.notModified.get() >= 5, 20);
        TextView text = Robolectric.buildActivity(DiagnosisReceiverActivity.class).setup().get()
                .findViewById(R.id.tvDiagnosisReceiver);
        stream.publish(CHANNEL, message(8004, "作业批改完成"));
        Harness.waitFor(() -> text.getText().toString().contains("作业批改完成"), 20);
    }
}
