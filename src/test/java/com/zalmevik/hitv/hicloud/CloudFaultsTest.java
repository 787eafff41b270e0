package com.zalmevik.hitv.hicloud;

import static com.zalmevik.hitv.HitvCloud.STAND_IN;
import static com.zalmevik.hitv.HitvCloud.info;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmevik.hitv.hicloud.bean.account.BlogStatusReply;
import com.zalmevik.hitv.hicloud.bean.storage.UploadMetaInfo;
import com.zalmevik.hitv.hicloud.factory.HiCloudServiceFactory;
import com.zalmevik.hitv.hicloud.service.FKNowService;
import com.zalmevik.hitv.hicloud.service.LauncherApiService;
import com.zalmevik.hitv.hicloud.util.ExceptionReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** Error paths: server errors reach the caller's bean, a forged reply fails the signature check. */
@RunWith(RobolectricTestRunner.class)
public class CloudFaultsTest {

    @Test
    public void accountErrorReplyCarriesErrorCode() {
        BlogStatusReply reply = HiCloudServiceFactory.getHiCloudAccountService(info(null)).getBlogBindStatus(null);
        assertEquals(1, reply.getReply());
        assertTrue(reply.getBlogList() == null || reply.getBlogList().isEmpty());
    }

    @Test
    public void metaOfUnknownUploadIsRefused() {
        HashMap<String, String> params = new HashMap<>();
        params.put("objectId", "no-such-upload");
        UploadMetaInfo meta = HiCloudServiceFactory.getCloudStorageService(info("f-1")).saveUploadMetaInfo(params);
        assertEquals("404", meta.getErrorInfo().getErrorCode());
    }

    @Test
    public void forgedReplyFailsSignatureCheck() {
        STAND_IN.add("launcherCategory", "type", "forge", "name", "原样");
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "forge");
        String reply = LauncherApiService.getInstance(info("fg-1")).getCategorylist("fg-1", params);
        assertTrue(ExceptionReport.verifySignatureJson_signatureServer(reply));
        assertFalse(ExceptionReport.verifySignatureJson_signatureServer(reply.replace("forge", "forgf")));
    }

    @Test
    public void missingEndpointGivesNullAfterRetry() {
        assertNull(FKNowService.getInstance(info("fk-2")).homepageApps(STAND_IN.domain(), null));
    }
}
