/*
 * Hands out each cloud service wrapper, passing all of them one shared HTTP client. The client is
 * built once, when the class is first initialized, with a 10,000 ms connect timeout, a 10,000 ms
 * read timeout, HttpDns turned off and request logging turned on. Each getter passes the client to
 * its service type's static getService. The getters need no particular call order.
 */
package com.bradalor.cloud.sdk.factory;

import com.bradalor.cloud.sdk.service.BaspService;
import com.bradalor.cloud.sdk.service.FKNowService;
import com.bradalor.cloud.sdk.service.HiCloudAccountService;
import com.bradalor.cloud.sdk.service.HiVipEcifService;
import com.bradalor.cloud.sdk.service.IotService;
import com.bradalor.cloud.sdk.service.LiveApiService;
import com.bradalor.cloud.sdk.service.MamService;
import com.bradalor.cloud.sdk.service.MessageService;
import com.bradalor.cloud.sdk.service.ProfessionApiService;
import com.bradalor.cloud.sdk.service.ShoppingGuiderApiService;
import com.bradalor.cloud.sdk.service.TVService;
import com.bradalor.cloud.sdk.service.UniversalService;
import com.bradalor.cloud.sdk.service.UpgradeService;
import com.bradalor.cloud.sdk.service.VIPCloudService;
import com.bradalor.cloud.sdk.service.VoiceBoxApiService;
import com.bradalor.cloud.sdk.service.VoiceService;
import com.bradalor.cloud.sdk.service.WallPaperService;
import com.bradalor.cloud.sdk.service.WebAppStoreApiService;
import com.ju.lib.datacommunication.network.http.HttpManager;
import com.ju.lib.datacommunication.network.http.IHttpApi;

public class HiCloudServiceFactory {

	/**
	 * Public, static and not final, and each getter reads it at call time, so assigning a new
	 * client here changes what later getters pass on. 10 * 1000L gives 10,000 ms for each timeout.
	 */
	public static IHttpApi iHttpApi = HttpManager.setupHttpApi(HttpManager.obtainHttpConfig()
		       .setConnectTimeOut(10 * 1000L)
		       .setReadTimeOut(10 * 1000L)
		       .setHttpDns(false, null, null) // HttpDns disabled
		       .setEnableLog(true)); // default HttpLog interceptor enabled

	/**
	 * Passes the shared client to HiCloudAccountService.getService; every getter below follows the
	 * same one-line pattern for its own service type.
	 */
	public static HiCloudAccountService getHiCloudAccountService(){
		
		return HiCloudAccountService.getService(iHttpApi);
	}
	
	public static FKNowService getFKNowService(){
		
		return FKNowService.getService(iHttpApi);
	}

    public static BaspService getBaspService() {

        return BaspService.getService(iHttpApi);
    }

    public static WebAppStoreApiService getWebAppStoreApiService() {
        return WebAppStoreApiService.getService(iHttpApi);
    }

    public static UpgradeService getUpgradeService() {
        return UpgradeService.getService(iHttpApi);
    }

    public static MessageService getMessageService() {
        return MessageService.getService(iHttpApi);
    }

    public static ShoppingGuiderApiService getShoppingGuiderApiService() {

        return ShoppingGuiderApiService.getService(iHttpApi);

    }

    public static VoiceBoxApiService getVoiceBoxApiService() {

        return VoiceBoxApiService.getService(iHttpApi);

    }

	public static VIPCloudService getVIPCloudService(){
		return VIPCloudService.getService(iHttpApi);
	}
	
	public static HiVipEcifService getHiVipEcifService() {
	    return HiVipEcifService.getService(iHttpApi);
	}
	
	public static LiveApiService getLiveApiService() {
		return LiveApiService.getService(iHttpApi);
	}

    public static WallPaperService getWallPaperService() {
        return WallPaperService.getService(iHttpApi);
    }
    
    public static TVService getTVService() {
    	return TVService.getService(iHttpApi);
    }

	public static MamService getMamService(){
		return MamService.getService(iHttpApi);
	}

	public static VoiceService getVoiceService() { return VoiceService.getService(iHttpApi); }

    public static ProfessionApiService getProfessionApiService(){
        return ProfessionApiService.getService(iHttpApi);
    }

	public static IotService getIotService(){
		 return  IotService.getService(iHttpApi);
	}

    public static UniversalService getUniversalService(){
        return UniversalService.getService(iHttpApi);
    }

}
