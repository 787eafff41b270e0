/*
 * Request body for one audit node with only setters, so values go in before sending and nothing
 * reads them back here; auditor takes a customer id, the same kind of value
 * AuditResult.Auditor.getCustomerId returns.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;

/**
 * 审核节点提交体
 */
public class ApplyNodeModel implements Serializable {

    private long nodeId;
    private String nodeName;
    private int displayOrder;
    private long auditor; // 审核人 customerId

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setAuditor(long auditor) {
        this.auditor = auditor;
    }
}
