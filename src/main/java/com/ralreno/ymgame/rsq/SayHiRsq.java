/*
 * Response carrying a status and a single string value in data.
 */
package com.ralreno.ymgame.rsq;

public class SayHiRsq {

    private String status;
    private String data;

    public String getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
