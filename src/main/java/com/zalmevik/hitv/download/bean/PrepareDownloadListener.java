package com.zalmevik.hitv.download.bean;

/**
 * 下载准备阶段的调用方标记：传入时由调用方自己报告开始
 */
public interface PrepareDownloadListener {
}
