/*
 * Parsed response with a status and a list of user entries, each holding only an id, a nickname
 * and a head picture url; an absent list reads as null.
 */
package com.ralreno.ymgame.rsq;

import java.util.List;

public class RankRsq {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private int uid;
            private String nick;
            private String headPic;

            public int getUid() {
                return uid;
            }

            public String getNick() {
                return nick;
            }

            public String getHeadPic() {
                return headPic;
            }
        }
    }
}
