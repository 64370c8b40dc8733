/*
 * Response whose data is a list of name and value string pairs; finding a value means scanning the
 * list, and duplicate names are kept as they arrive.
 */
package com.ralreno.ymgame.rsq;

import java.util.List;

public class OnlineParamRsq {

    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
