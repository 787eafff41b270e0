package com.bradalor.cloud.sdk.bean.upgrade;

/**
 * App differential upgrade reply; the server sends the same fields as a full app upgrade reply,
 * with downloadUrl and checkSum naming the diff package.
 */
public class AppDiffUpgradeReply extends AppUpgradeReply {

    private static final long serialVersionUID = 4410763301728914451L;
}
