/*
 * Response holding just a status string and no payload.
 */
package com.ralreno.ymgame.rsq;

public class ImSendRsq {

    private String status;

    public String getStatus() {
        return status;
    }
}
