/*
 * Parsed parameter lists: status, then data as a list of categories, each with its own list of
 * params that carry only a name. Finding one category means scanning data and comparing category
 * strings.
 */
package com.ralreno.ymgame.rsq;

import java.util.List;

public class SysParamRsq {

    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String category;
        private List<ParamsBean> params;

        public String getCategory() {
            return category;
        }

        public List<ParamsBean> getParams() {
            return params;
        }

        public static class ParamsBean {

            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
