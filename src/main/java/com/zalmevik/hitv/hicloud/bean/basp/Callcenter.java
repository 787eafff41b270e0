/*
 * Describes one contact record as a market, a country, a hotline, a fax number, an email and a
 * list of further contact strings, each set through its own setter.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import java.io.Serializable;
import java.util.List;

public class Callcenter implements Serializable {

    private String market;
    private String country;
    private String hotline;
    private String faxnum;
    private String email;
    /**
     * This is the only collection field, and it stays null, not empty, until setAltcontactlist
     * runs.
     */
    private List<String> altcontactlist;

    public void setMarket(String market) {
        this.market = market;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }

    public void setFaxnum(String faxnum) {
        this.faxnum = faxnum;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAltcontactlist(List<String> altcontactlist) {
        this.altcontactlist = altcontactlist;
    }
}
