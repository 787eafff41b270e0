package com.zalmevik.hitv.hicloud;

import static com.zalmevik.hitv.HitvCloud.STAND_IN;
import static com.zalmevik.hitv.HitvCloud.info;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmevik.hitv.HitvCloud;
import com.zalmevik.hitv.hicloud.bean.account.BlogStatusReply;
import com.zalmevik.hitv.hicloud.bean.storage.UploadMetaInfo;
import com.zalmevik.hitv.hicloud.factory.HiCloudServiceFactory;
import com.zalmevik.hitv.hicloud.http.SignatureUtil;
import com.zalmevik.hitv.hicloud.service.FKNowService;
import com.zalmevik.hitv.hicloud.service.LauncherApiService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;

/** Error paths: server errors reach the caller's bean, a forged reply fails the signature check. */
@RunWith(RobolectricTestRunner.class)
public class CloudFaultsTest {

    @BeforeClass
    public static void useStandIn() {
        HitvCloud.use();
    }

    @AfterClass
    public static void putBackSetting() {
        HitvCloud.done();
    }

    @Test
    public void accountErrorReplyCarriesErrorCode() {
        BlogStatusReply reply = HiCloudServiceFactory.getHiCloudAccountService(info(null)).getBlogBindStatus(null);
        // The error shows as reply code 1 with no blogs, either a null list or an empty one.
        assertEquals(1, reply.getReply());
        assertTrue(reply.getBlogList() == null || reply.getBlogList().isEmpty());
    }

    @Test
    public void metaOfUnknownUploadIsRefused() {
        HashMap<String, String> params = new HashMap<>();
        params.put("objectId", "no-such-upload");
        UploadMetaInfo meta = HiCloudServiceFactory.getCloudStorageService(info("f-1")).saveUploadMetaInfo(params);
        // The unknown object id comes back as error code "404" inside the meta bean's error info.
        assertEquals("404", meta.getErrorInfo().getErrorCode());
    }

    @Test
    public void forgedReplyFailsSignatureCheck() throws Exception {
        STAND_IN.add("launcherCategory", "type", "forge", "name", "原样");
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "forge");
        // The category list comes back as the raw signed JSON string, with no parsing into a bean.
        String reply = LauncherApiService.getInstance(info("fg-1")).getCategorylist("fg-1", params);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(STAND_IN.publicKeyBase64())));
        // A valid reply is returned with its signatureServer field cut off, so this expects that
        // field to be the last one in the object.
        assertEquals(reply.substring(0, reply.indexOf(",\"signatureServer\"")) + "}", SignatureUtil.checkSignatureJsonServer(reply, key));
        // Changing one character of the signed content must make the check give back a result
        // containing 900001.
        assertTrue(SignatureUtil.checkSignatureJsonServer(reply.replace("forge", "forgf"), key).contains("900001"));
    }

    @Test
    public void missingEndpointGivesNullAfterRetry() {
        assertNull(FKNowService.getInstance(info("fk-2")).homepageApps(STAND_IN.domain(), null));
    }
}
