/*
 * Response holding a status string and a single boolean result in data.
 */
package com.ralreno.ymgame.rsq;

public class CheckSignRsq {

    private String status;
    private boolean data;

    public String getStatus() {
        return status;
    }

    public boolean isData() {
        return data;
    }
}
