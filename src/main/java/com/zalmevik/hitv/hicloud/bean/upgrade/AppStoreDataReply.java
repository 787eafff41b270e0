/*
 * Empty base class that AppListReply extends; it declares no fields or methods.
 */
package com.zalmevik.hitv.hicloud.bean.upgrade;

public class AppStoreDataReply {
}
