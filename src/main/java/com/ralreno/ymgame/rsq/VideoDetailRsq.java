/*
 * Response whose data holds one boolean, view, which reads false when the reply leaves it out.
 */
package com.ralreno.ymgame.rsq;

public class VideoDetailRsq {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private boolean view;

        public boolean isView() {
            return view;
        }
    }
}
