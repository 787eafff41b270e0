/*
 * Holds an audit template or an audit's progress: Data carries an id, an open flag and two Node
 * lists, one for template nodes and one for process nodes. A template node lists candidate
 * auditors, while a process node holds one auditor, which callers can also set. Auditor's chosen
 * flag is the only other mutable field.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 审核模板 / 审核进度 result
 */
public class AuditResult extends CommonResult implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private long id;
        private boolean open;
        private List<Node> auditTemplateNodes;
        private List<Node> auditProcessNodes;

        public long getId() {
            return id;
        }

        public boolean isOpen() {
            return open;
        }

        public List<Node> getAuditTemplateNodes() {
            return auditTemplateNodes;
        }

        public List<Node> getAuditProcessNodes() {
            return auditProcessNodes;
        }

    }

    /**
     * displayOrder and status come from the server; nothing here sorts the node lists, so they
     * keep the received order.
     */
    public static class Node implements Serializable {
        private long id;
        private String name;
        private int displayOrder;
        private int status;
        private List<Auditor> auditTemplateNodeAuditors;
        private Auditor auditProcessNodeAuditor;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getDisplayOrder() {
            return displayOrder;
        }

        public int getStatus() {
            return status;
        }

        public List<Auditor> getAuditTemplateNodeAuditors() {
            return auditTemplateNodeAuditors;
        }

        public Auditor getAuditProcessNodeAuditor() {
            return auditProcessNodeAuditor;
        }

        /**
         * The only setter on Node; it replaces whatever auditor the response held.
         */
        public void setAuditProcessNodeAuditor(Auditor auditProcessNodeAuditor) {
            this.auditProcessNodeAuditor = auditProcessNodeAuditor;
        }

    }

    /**
     * One person who can audit a node; customerId identifies them, and chosen marks a selection.
     */
    public static class Auditor implements Serializable {
        private long customerId;
        private String name;
        private String email;
        private String department;
        private boolean chosen;

        public long getCustomerId() {
            return customerId;
        }

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getDepartment() {
            return department;
        }

        public boolean isChosen() {
            return chosen;
        }

        /**
         * Toggled by callers; nothing here keeps other auditors' flags in step, so one or many can
         * be true at once.
         */
        public void setChosen(boolean chosen) {
            this.chosen = chosen;
        }

    }
}
