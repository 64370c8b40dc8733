/*
 * Response holding only a status string, with no data.
 */
package com.ralreno.ymgame.rsq;

public class LogoutRsq {

    private String status;

    public String getStatus() {
        return status;
    }
}
