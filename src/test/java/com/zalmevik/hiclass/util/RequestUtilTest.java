package com.zalmevik.hiclass.util;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static org.junit.Assert.assertEquals;

import com.ju.lib.datacommunication.network.http.HttpConfig;
import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.model.LoginParamResult;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** The two signatures every call rests on: X-Sign-For on the request, the server's on the reply. */
@RunWith(RobolectricTestRunner.class)
public class RequestUtilTest {

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    @Before
    public void granted() {
        Backend.granted();
    }

    /** The password rule's fetch (query_params): "success: extra" or "fail code msg". */
    private static String passwordRule() throws InterruptedException {
        AtomicReference<String> answer = new AtomicReference<>();
        // The null first argument is passed straight through; whichever callback fires stores the
        // outcome as one string in the shared reference.
        RequestUtil.getInstance().getLoginParams(null, new RequestUtil.RequestCallback<LoginParamResult.Param>() {
            @Override
            public void success(LoginParamResult.Param param) {
                answer.set("success: " + param.getExtra());
            }

            @Override
            public void fail(int errorCode, String errorMsg) {
                // Code and message are joined with single spaces, so an empty message leaves a
                // trailing space ("fail -1 ") and a null one prints as "null".
                answer.set("fail " + errorCode + " " + errorMsg);
            }
        });
        // The callback may fire after getLoginParams returns, so the answer is read through
        // waitFor rather than directly from the reference.
        return waitFor(answer::get);
    }

    @Test
    public void replyWhoseSignatureDoesNotVerifyIsRefused() throws Exception {
        // The flag is reset in finally so a failed assertion cannot leave later fetches forged.
        STAND_IN.forged = true;
        try {
            assertEquals("fail -1 ", passwordRule());
        } finally {
            STAND_IN.forged = false;
        }
        // The same fetch succeeding once the flag is cleared shows the refusal came from the
        // forged reply alone.
        assertEquals("success: Hi123456", passwordRule());
    }

    @Test
    public void requestSignedWithAnotherKeyIsRefused() throws Exception {
        File other = File.createTempFile("backend-standin", ".properties");
        Files.writeString(other.toPath(), Files.readString(new File(Backend.SETTING).toPath()).replace("md5Key=", "md5Key=x"));
        System.setProperty(HttpConfig.STANDIN_PROPERTY, other.getPath());
        try {
            // The server-side refusal arrives as code 10003 with a null message.
            assertEquals("fail 10003 null", passwordRule());
        } finally {
            // Points the property back at Backend.SETTING, not at whatever value it held before
            // the test.
            System.setProperty(HttpConfig.STANDIN_PROPERTY, Backend.SETTING);
        }
        assertEquals("success: Hi123456", passwordRule());
    }
}
