/*
 * Wraps a list of BlogInfo entries with a reply code, an error holder and a signatureVerified
 * string. Unlike the other list replies here it also returns its list, by reference, so callers
 * can walk it after checking getReply; it is null until set.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class BlogStatusReply implements Serializable {

    private int reply;
    private ErrorInfo error;
    private List<BlogInfo> blogList;
    private String signatureVerified;

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public List<BlogInfo> getBlogList() {
        return blogList;
    }

    public void setBlogList(List<BlogInfo> blogList) {
        this.blogList = blogList;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }
}
