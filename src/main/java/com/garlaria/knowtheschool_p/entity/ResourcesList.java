/*
 * Stores the two halves as separate strings and joins nothing itself, so a caller must concatenate
 * them in that order; it implements Serializable.
 */
package com.garlaria.knowtheschool_p.entity;

import java.io.Serializable;

/**
 * One file attached to a notice: UrlHost + Url.
 */
public class ResourcesList implements Serializable {

    private String UrlHost;
    private String Url;

    public String getUrlHost() {
        return UrlHost;
    }

    public void setUrlHost(String UrlHost) {
        this.UrlHost = UrlHost;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }
}
