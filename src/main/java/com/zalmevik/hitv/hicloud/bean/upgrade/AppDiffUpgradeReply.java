package com.zalmevik.hitv.hicloud.bean.upgrade;

/**
 * App differential upgrade reply; the server sends the same fields as a full app upgrade reply,
 * with downloadUrl and checkSum naming the diff package.
 */
public class AppDiffUpgradeReply extends AppUpgradeReply {
}
