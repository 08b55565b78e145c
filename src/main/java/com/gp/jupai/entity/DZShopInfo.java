/*
 * Top-level Dianping search reply: a status string and the list of businesses, which may be null
 * when the reply omits it.
 */
package com.gp.jupai.entity;

import java.util.List;

/**
 * 大众点评商户搜索结果。status is "OK" on success.
 */
public class DZShopInfo {

    private String status;
    private List<DZBusinesses> businesses;

    public String getStatus() {
        return status;
    }

    public List<DZBusinesses> getBusinesses() {
        return businesses;
    }
}
