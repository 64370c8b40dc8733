/*
 * Response whose int data MyFragment shows as the visit count.
 */
package com.ralreno.ymgame.rsq;

public class VisitCountRsq {

    private String status;
    private int data;

    public String getStatus() {
        return status;
    }

    public int getData() {
        return data;
    }
}
