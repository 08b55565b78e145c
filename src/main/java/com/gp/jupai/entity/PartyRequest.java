/*
 * Holds a party-list response: a success flag, a row count and a list of PartyInfo.
 */
package com.gp.jupai.entity;

import java.util.List;

public class PartyRequest {

    private int success;
    private int rowNumber;

    private List<PartyInfo> GpJuhui;

    public int getSuccess() {
        return success;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public List<PartyInfo> getGpJuhui() {
        return GpJuhui;
    }

}
