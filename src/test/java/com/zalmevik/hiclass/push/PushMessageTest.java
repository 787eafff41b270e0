package com.zalmevik.hiclass.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.igexin.sdk.PushManager;
import com.zalmevik.edu.hiclass.Harness;
import com.zalmevik.hiclass.fragment.HomeContainerTabFragment;
import com.zalmevik.service.push.activity.DiagnosisReceiverActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubs.server.BackendStandIn;
import stubs.server.ReportStandIn;

/** Push: registration with the push server's stand-in, a notification received, reported, opened. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /** One report server for the JVM: the app keeps the report strategy it fetched. */
    private static ReportStandIn reports;
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own backend and
     * its own pushDevices list.
     */
    private final BackendStandIn backend = new BackendStandIn();
    private String previousSetting;
    /** The reports there before this test: the server is the JVM's, so earlier tests' (and a rerun's first try's) are not this test's. */
    private int seen;

    @Before
    public void setUp() throws Exception {
        // Created once for the whole JVM, on the first setUp; later tests reuse the server, and
        // with it the reports earlier tests left there.
        if (reports == null) {
            reports = Harness.reports("201001", "201000");
        }
        // Taken before this test can post anything, so every report at this index or later belongs
        // to this test.
        seen = reports.records().size();
        // Started before the setting is written, because the setting embeds the backend's base URL
        // and public key.
        backend.start(0);
        // The setting is newline-separated key=value lines; point returns what it replaced, which
        // tearDown hands back to restore.
        previousSetting = Harness.point(Harness.setting("push-standin", "url=" + backend.baseUrl()
                + "\npublicKey=" + backend.publicKeyBase64() + "\nreportUrl=" + reports.url() + "\n"));
    }

    @After
    public void tearDown() {
        // Stopped first, so nothing still running from this test reaches the backend once the
        // setting is restored.
        backend.stop();
        Harness.restore(previousSetting);
    }

    /** The reports received since this test began. */
    private List<Map<String, Object>> newReports() {
        List<Map<String, Object>> all = reports.records();
        // A view from the baseline to the current end; with 5 reports before the test and 7 now,
        // it holds the last 2.
        return all.subList(seen, all.size());
    }

    @Test
    public void registeredDeviceReceivesReportsAndOpensNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushMsgService.refreshPushService(app, "token-1", 1001L);
        // Waits until the backend has recorded an ALI registration and returns that device's
        // fields.
        Map<String, String> device = Harness.waitFor(() -> backend.pushDevices.stream()
                .filter(d -> "ALI".equals(d.get("channelType"))).findFirst().orElse(null));
        assertEquals(PushServiceFactory.getCloudPushService().getDeviceId(), device.get("aliDeviceId"));
        // The account id passed as 1001L reaches the backend as the string "1001".
        assertEquals("1001", device.get("appAccount"));
        // at login the refresh registers the Getui channel too, started by the first refresh
        PushMsgService.refreshPushService(app, "token-1", 1001L);
        // The Getui registration is recorded under the same aliDeviceId field, holding the Getui
        // client id rather than the Alibaba device id.
        Harness.waitFor(() -> backend.pushDevices.stream().anyMatch(d -> "GETUI".equals(d.get("channelType"))
                && PushManager.getInstance().getClientid(app).equals(d.get("aliDeviceId"))));

        // A one-element array, so the receiver's callback can change a counter that the lambda
        // below reads.
        int[] badgeRefreshes = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                badgeRefreshes[0]++;
            }
        }, new IntentFilter(HomeContainerTabFragment.ACTION_MSG_CHANGE));
        // juId is put into extraMap as a JSON string, not as a nested object, so the app has to
        // parse it twice.
        JSONObject juId = new JSONObject().put("messageId", "m-1").put("businessTag", "task")
                .put("startupType", 1).put("startupUrl", "{}").put("packageName", app.getPackageName())
                .put("startupCommand", "com.zalmevik.hiclass.activity.MessageCenterActivity");
        String extraMap = new JSONObject().put("juId", juId.toString()).toString();
        // setPackage restricts delivery to receivers inside this app.
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra("type", "notification").putExtra("title", "新任务").putExtra("summary", "请完成学习任务")
                .putExtra("extraMap", extraMap));
        // The badge refresh is a local broadcast with HomeContainerTabFragment.ACTION_MSG_CHANGE,
        // caught by the receiver registered above.
        Harness.waitFor(() -> badgeRefreshes[0] > 0);
        // Reports are keyed as eventCode here, and the one for this notification carries its
        // messageId m-1.
        Map<String, Object> report = Harness.waitFor(() -> newReports().stream()
                .filter(r -> "201001".equals(r.get("eventCode"))).findFirst().orElse(null));
        assertEquals("m-1", report.get("messageId"));

        // The entry activity receives the same extraMap; with startupType 1 it is expected to
        // start the activity named by startupCommand.
        Robolectric.buildActivity(ThirdParterEntryActivity.class,
                new Intent(app, ThirdParterEntryActivity.class).putExtra("extraMap", extraMap)).setup();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertTrue(String.valueOf(opened), String.valueOf(opened.getComponent()).contains("MessageCenterActivity"));
    }

    /** A notification that opens a screen by its class (startupType 1) needs no startup URL. */
    @Test
    public void notificationWithEmptyStartupUrlOpensItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject juId = new JSONObject().put("messageId", "m-2").put("startupType", 1).put("startupUrl", "")
                .put("packageName", app.getPackageName()).put("startupCommand", "com.zalmevik.hiclass.activity.MessageCenterActivity");
        Robolectric.buildActivity(ThirdParterEntryActivity.class, new Intent(app, ThirdParterEntryActivity.class)
                .putExtra("extraMap", new JSONObject().put("juId", juId.toString()).toString())).setup();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertTrue(String.valueOf(opened), String.valueOf(opened.getComponent()).contains("MessageCenterActivity"));
    }

    /** On a Vidaa 3 OTA TV a notification that opens the shopping app switches to its own silo, which starts it. */
    @Test
    public void notificationOnVidaa3TvSwitchesToTheShoppingSilo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Together these overrides make the device read as TV platform 3 with OTA set.
        ShadowSystemProperties.override("ro.tv.platform", "3");
        ShadowSystemProperties.override("ro.tv.ota", "1");
        ComponentName shop = new ComponentName("com.zalmevik.hitv.shopping", "com.zalmevik.hitv.shopping.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The shopping package gets a launcher activity, so the package manager can resolve it by
        // package name.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(shop);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(shop, launcher);
        // startupType 4 names a package rather than an activity class, and no startupCommand is
        // given.
        JSONObject juId = new JSONObject().put("messageId", "m-3").put("startupType", 4).put("startupUrl", "")
                .put("packageName", shop.getPackageName());
        Robolectric.buildActivity(ThirdParterEntryActivity.class, new Intent(app, ThirdParterEntryActivity.class)
                .putExtra("extraMap", new JSONObject().put("juId", juId.toString()).toString())).setup();
        // get() fails the test if no silo-switch broadcast was sent.
        Intent silo = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.jamdeo.tv.policy.SILO_SWITCH_EVENT".equals(i.getAction())).findFirst().get();
        assertEquals("Shopping", silo.getStringExtra("silo_name"));
        // The silo switch carries no PendingIntent extra, so the silo itself starts the app.
        assertFalse(silo.hasExtra("com.jamdeo.tv.common.SiloConstants.PendingIntent"));
    }

    @Test
    public void repeatedMessageIsDeliveredOnceAndReportedAsFiltered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushMsgService.refreshPushService(app, "token-1", 1001L);
        // The message body is JSON encoded as Base64 on one line; msgSeq 7001 is what repeats
        // across the two sends.
        String content = android.util.Base64.encodeToString(new JSONObject().put("msgSeq", 7001)
                .put("msgTitle", "考试提醒").put("messageId", "m-7001").toString().getBytes(), android.util.Base64.NO_WRAP);
        // Both sends share the same content but have different outer messageIds, a-0 and a-1;
        // waiting for the count to reach i + 1 before the next send keeps the two reports in
        // order.
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent(MessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                    .putExtra("type", "message").putExtra("messageId", "a-" + i).putExtra("content", content));
            int expected = i + 1;
            Harness.waitFor(() -> newReports().stream().filter(r -> "m-7001".equals(r.get("messageId"))).count() == expected);
        }
        // The first delivery reports msgUsed "1" and the repeat reports "2", in send order.
        assertEquals(Arrays.asList("1", "2"), newReports().stream().filter(r -> "m-7001".equals(r.get("messageId")))
                .map(r -> r.get("msgUsed")).collect(Collectors.toList()));
    }

    @Test
    public void diagnosisScreenShowsTheCheckAndWhatArrives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushMsgService.refreshPushService(app, "token-1", 1001L);
        // setup() runs the activity's lifecycle, and the text view then shows the diagnosis output
        // as it arrives.
        TextView text = Robolectric.buildActivity(DiagnosisReceiverActivity.class).setup().get()
                .findViewById(com.zalmevik.ngxpushstream.R.id.tvDiagnosisReceiver);
        // The check's JSON result, with desc ok, must show before the message is sent, so the
        // message text is appended after it.
        Harness.waitFor(() -> text.getText().toString().contains("\"desc\":\"ok\""));
        String content = android.util.Base64.encodeToString(new JSONObject().put("msgSeq", 7002)
                .put("msgTitle", "直播开始").put("messageId", "m-7002").toString().getBytes(), android.util.Base64.NO_WRAP);
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra("type", "message").putExtra("content", content));
        Harness.waitFor(() -> text.getText().toString().contains("直播开始"));
        // and its report goes out: ending before it leaves the app's report queue busy with it (strategy, upload) when the next test begins
        Harness.waitFor(() -> newReports().stream().anyMatch(r -> "m-7002".equals(r.get("messageId"))));
    }
}
