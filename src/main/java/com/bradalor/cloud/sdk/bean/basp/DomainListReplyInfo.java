/*
 * Stores a map from address type to its address list. getDomainMap returns the map itself and is
 * null until set; looking up a type that is not present returns null.
 */
package com.bradalor.cloud.sdk.bean.basp;

import com.bradalor.cloud.sdk.bean.global.ReplyInfo;
import java.util.HashMap;
import java.util.List;

/**
 * Service domains: addressType mapped to its address list.
 */
public class DomainListReplyInfo extends ReplyInfo {

    private static final long serialVersionUID = 280837265405209147L;
    private HashMap<String, List<String>> domainMap;

    public HashMap<String, List<String>> getDomainMap() {
        return domainMap;
    }

    public void setDomainMap(HashMap<String, List<String>> domainMap) {
        this.domainMap = domainMap;
    }
}
