/*
 * Records one call centre's contacts in plain Serializable fields. Each getter returns exactly
 * what its setter stored.
 */
package com.bradalor.cloud.sdk.bean.basp;

import java.io.Serializable;
import java.util.List;

/**
 * Contacts of the call centre of one market and country.
 */
public class Callcenter implements Serializable {

    /**
     * Java serialization checks this fixed value when reading, so objects serialized earlier still
     * load after a field is added.
     */
    private static final long serialVersionUID = 159782730617139797L;
    private String market;
    private String country;
    /**
     * The hotline and fax number are text, so a leading '+' or zeros are kept.
     */
    private String hotline;
    private String faxnum;
    private String email;
    /**
     * Stored and returned without copying, so changes through either reference show in both.
     * Serializing this object fails if the list set here is not itself serializable.
     */
    private List<String> altcontactlist;

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHotline() {
        return hotline;
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }

    public String getFaxnum() {
        return faxnum;
    }

    public void setFaxnum(String faxnum) {
        this.faxnum = faxnum;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<String> getAltcontactlist() {
        return altcontactlist;
    }

    public void setAltcontactlist(List<String> altcontactlist) {
        this.altcontactlist = altcontactlist;
    }
}
