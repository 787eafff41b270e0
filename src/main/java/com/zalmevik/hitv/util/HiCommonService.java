package com.zalmevik.hitv.util;

import android.content.Context;

import com.zalmevik.hitv.appmanage.service.AppService;
import com.zalmevik.hitv.appmanage.service.impl.AppServiceImpl;
import com.zalmevik.hitv.database.service.DbService;
import com.zalmevik.hitv.database.service.impl.DbServiceImpl;
import com.zalmevik.hitv.download.bean.DownloadContext;
import com.zalmevik.hitv.download.service.DownloadService;
import com.zalmevik.hitv.download.service.impl.DownloadServiceImpl;
import com.zalmevik.hitv.environment.EnvironmentService;
import com.zalmevik.hitv.remoteservice.service.RemoteService;

/**
 * 下载模块各服务的持有者。先以 getInstance(context, remoteService, environmentService) 初始化，
 * 之后用 getInstance() 取得。
 */
public class HiCommonService {

    private static HiCommonService instance;

    private final Context context;
    private final RemoteService remoteService;
    private final EnvironmentService environmentService;
    private final DbService dbService;
    private final DownloadService downloadService;
    private final AppService appService;
    private final DownloadContext downloadContext = new DownloadContext();

    private HiCommonService(Context context, RemoteService remoteService, EnvironmentService environmentService) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.remoteService = remoteService;
        this.environmentService = environmentService;
        this.dbService = new DbServiceImpl(this.context);
        this.downloadService = new DownloadServiceImpl();
        this.appService = new AppServiceImpl();
    }

    public static synchronized HiCommonService getInstance(Context context, RemoteService remoteService,
                                                           EnvironmentService environmentService) {
        if (instance == null) {
            instance = new HiCommonService(context, remoteService, environmentService);
        }
        return instance;
    }

    public static HiCommonService getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public RemoteService getRemoteService() {
        return remoteService;
    }

    public EnvironmentService getEnvironmentService() {
        return environmentService;
    }

    public DbService getDbService() {
        return dbService;
    }

    public DownloadService getDownloadService() {
        return downloadService;
    }

    public AppService getAppService() {
        return appService;
    }

    public DownloadContext getDownloadContext() {
        return downloadContext;
    }
}
