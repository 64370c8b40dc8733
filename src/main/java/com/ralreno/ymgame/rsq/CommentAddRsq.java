/*
 * Response holding only a status string, with no data payload.
 */
package com.ralreno.ymgame.rsq;

public class CommentAddRsq {

    private String status;

    public String getStatus() {
        return status;
    }
}
