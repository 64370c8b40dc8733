/*
 * Response holding only a status string, with no payload.
 */
package com.ralreno.ymgame.rsq;

public class EditInfoRsq {

    private String status;

    public String getStatus() {
        return status;
    }
}
