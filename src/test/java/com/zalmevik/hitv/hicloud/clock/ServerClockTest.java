package com.zalmevik.hitv.hicloud.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalmevik.edu.hiclass.Harness;
import com.zalmevik.hiclass.util.UtilTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import stubs.server.TimeStandIn;

/** UtilTools.getTimeInMillis through SystemTime and its sync thread against the time server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerClockTest {

    private static final long HOUR = 3600_000L;
    private final TimeStandIn standIn = new TimeStandIn();
    private String previousSetting;

    private void pointAt(String timeUrl) throws Exception {
        previousSetting = Harness.point(Harness.setting("time-standin", "timeUrl=" + timeUrl + "\n"));
        SystemClockSync.instance = null; // a fresh start of the app
    }

    @Before
    public void setUp() throws Exception {
        standIn.start(0);
    }

    @After
    public void tearDown() {
        standIn.stop();
        Harness.restore(previousSetting);
    }

    @Test
    public void clockFollowsTheTimeServer() throws Exception {
        standIn.setSkew(3 * HOUR);
        pointAt(standIn.url());
        Application app = RuntimeEnvironment.getApplication();
        long skew = 0;
        // Polls every 25 ms for at most 1200 rounds, about 30 s of sleep, and stops as soon as the
        // measured skew passes two hours. Every 40th round, roughly once a second, it moves
        // Robolectric's clock ahead 1 s so that retry delays measured on that clock run out.
        for (int i = 1; i <= 1200 && skew < 2 * HOUR; i++) {
            skew = UtilTools.getTimeInMillis() - System.currentTimeMillis();
            Thread.sleep(25);
            if (i % 40 == 0) {
                // a failed sync retries after 1, 2, 4, 8 s of the device's (Robolectric's) clock
                ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            }
        }
        // The server is set 3 h ahead, so the skew must be above 2 h and no more than 3 h plus 60
        // s.
        assertTrue("skew " + skew, skew > 2 * HOUR && skew <= 3 * HOUR + 60_000);
        assertEquals(UtilTools.getDeviceId(app), standIn.askedBy().get(0));
    }

    @Test
    public void withoutTheServerTheDeviceClockIsUsed() throws Exception {
        // The server is stopped before the app is pointed at its URL, so every sync attempt fails.
        standIn.stop();
        pointAt(standIn.url());
        SystemClockSync clock = (SystemClockSync) SystemTime.getInstance(RuntimeEnvironment.getApplication(), "d1");
        // Waits at most 200 × 25 ms, about 5 s, for the first recorded failure.
        for (int i = 0; i < 200 && clock.failCount == 0; i++) {
            Thread.sleep(25);
        }
        assertTrue(clock.failCount > 0);
        // With no server offset, the app's time stays within 1 s of the system clock.
        assertTrue(Math.abs(UtilTools.getTimeInMillis() - System.currentTimeMillis()) < 1000);
        // Restarted so the server is running again when tearDown stops it.
        standIn.start(0);
    }
}
