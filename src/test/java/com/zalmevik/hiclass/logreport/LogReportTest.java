package com.zalmevik.hiclass.logreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.edu.hiclass.Harness;
import com.zalmevik.edu.hiclass.SplashActivity;
import com.zalmevik.hiclass.activity.LoginActivity;
import com.zalmevik.hiclass.util.SPUtil;
import com.zalmevik.hiclass.util.UtilTools;
import com.zalmevik.hiclass.util.HttpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.ReportStandIn;

/** Crash and HTTP error reports: queued by com.ju.lib.datareport, posted to the report server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LogReportTest {

    /** One server for the JVM: the app keeps the strategy (and its upload addresses) it fetched. */
    private static ReportStandIn standIn;
    private String previousSetting;
    /** The records there before this test: the server is the JVM's, so earlier tests' (and a rerun's first try's) are not this test's. */
    private int seen;

    @Before
    public void setUp() throws Exception {
        if (standIn == null) {
            standIn = Harness.reports("099199", "099198", "200000");
        }
        previousSetting = Harness.point(Harness.setting("report-standin", "reportUrl=" + standIn.url() + "\n"));
        seen = standIn.records().size();
    }

    @After
    public void tearDown() {
        Harness.restore(previousSetting);
    }

    /** The first record of this test whose key has this value. */
    private Map<String, Object> awaitRecord(String key, String value) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            List<Map<String, Object>> records = standIn.records();
            for (Map<String, Object> r : records.subList(seen, records.size())) {
                if (value.equals(r.get(key))) {
                    return r;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no record " + value + " in " + standIn.records());
    }

    @Test
    public void uncaughtExceptionIsReportedAndTheAppExits() throws Exception {
        int[] exit = {-1};
        SecurityManager before = Harness.trapExit(exit);
        try {
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("课程数据异常");
            });
            worker.start();
            worker.join();
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(1, exit[0]);
        Map<String, Object> record = awaitRecord("eventCode", "099199");
        assertEquals("IllegalStateException", record.get("exceptionname"));
        assertEquals("exception", record.get("type"));
    }

    @Test
    public void httpErrorIsReported() throws Exception {
        String url = standIn.url() + "/heduapi/missing";
        HttpHandler.okHttpGetString(url, new HashMap<>(), false, 1, true);
        Map<String, Object> record = awaitRecord("exceptionmessage", url);
        assertEquals("099198", record.get("eventcode"));
        assertTrue(String.valueOf(record), String.valueOf(record).contains("404"));
    }

    /** The push SDK's registration result shares the code (as eventCode, with aliDeviceId and resultCode); the app start is eventcode. */
    @Test
    public void oneStartSendsOneAppStartReport() throws Exception {
        Harness.point(Backend.withReports(standIn));
        Backend.granted();
        SPUtil.getInstance().setLicenceAgreed(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.DURATION));
        Backend.started(LoginActivity.class);
        awaitRecord("eventcode", "200000");
        Thread.sleep(2000);
        assertEquals(1, standIn.records().stream().skip(seen).filter(r -> "200000".equals(r.get("eventcode"))).count());
    }

    /** The MAC reported from the interface of the local address reads as the other paths' "xx:xx:xx:xx:xx:xx". */
    @Test
    public void macFromInterfaceBytesHasNoTrailingColon() {
        assertEquals("0a:ff:00:1b:2c:3d", UtilTools.byte2hex(new byte[]{0x0a, (byte) 0xff, 0x00, 0x1b, 0x2c, 0x3d}));
    }
}
