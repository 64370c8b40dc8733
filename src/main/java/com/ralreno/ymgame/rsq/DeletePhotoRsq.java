/*
 * Response holding only a status string and nothing else.
 */
package com.ralreno.ymgame.rsq;

public class DeletePhotoRsq {

    private String status;

    public String getStatus() {
        return status;
    }
}
