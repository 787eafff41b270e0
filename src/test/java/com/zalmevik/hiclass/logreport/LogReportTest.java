package com.zalmevik.hiclass.logreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ju.lib.datacommunication.network.http.HttpConfig;
import com.zalmevik.hiclass.util.HttpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.security.Permission;
import java.util.HashMap;
import java.util.Map;

import stubs.server.ReportStandIn;

/** Crash and HTTP error reports: queued by com.ju.lib.datareport, posted to the report server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LogReportTest {

    /** One server for the JVM: the app keeps the strategy (and its upload addresses) it fetched. */
    private static ReportStandIn standIn;
    private String previousSetting;

    @Before
    public void setUp() throws Exception {
        if (standIn == null) {
            standIn = new ReportStandIn().start(0);
            standIn.tags.add("099199");
            standIn.tags.add("099198");
        }
        File setting = File.createTempFile("report-standin", ".properties");
        try (FileWriter w = new FileWriter(setting)) {
            w.write("reportUrl=" + standIn.url() + "\n");
        }
        previousSetting = System.setProperty(HttpConfig.STANDIN_PROPERTY, setting.getPath());
    }

    @After
    public void tearDown() {
        if (previousSetting == null) {
            System.clearProperty(HttpConfig.STANDIN_PROPERTY);
        } else {
            System.setProperty(HttpConfig.STANDIN_PROPERTY, previousSetting);
        }
    }

    private Map<String, Object> awaitRecord(String eventCodeKey, String eventCode) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            for (Map<String, Object> r : standIn.records()) {
                if (eventCode.equals(r.get(eventCodeKey))) {
                    return r;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no record " + eventCode + " in " + standIn.records());
    }

    @Test
    public void uncaughtExceptionIsReportedAndTheAppExits() throws Exception {
        int[] exit = {-1};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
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
        Map<String, Object> record = awaitRecord("eventcode", "099198");
        assertTrue(String.valueOf(record), String.valueOf(record).contains("404"));
    }
}
