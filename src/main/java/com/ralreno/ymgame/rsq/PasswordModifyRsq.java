/*
 * Response holding only a status string, with no payload.
 */
package com.ralreno.ymgame.rsq;

public class PasswordModifyRsq {

    private String status;

    public String getStatus() {
        return status;
    }
}
