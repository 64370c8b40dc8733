/*
 * Parsed response: status, then data with a total count and a list of entries, each holding text,
 * a long posttime and a nested user with id, nickname and head picture. The nested classes mirror
 * the response's nesting, and nothing sets defaults, so an absent list reads as null, not as an
 * empty list.
 */
package com.ralreno.ymgame.rsq;

import java.util.List;

public class CommentListRsq {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * An int read as given; nothing here ties it to the size of list, so the two need not
         * match.
         */
        private int totalCount;
        private List<ListBean> list;

        public int getTotalCount() {
            return totalCount;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String content;
            private long posttime;
            private UserBean user;

            public String getContent() {
                return content;
            }

            public long getPosttime() {
                return posttime;
            }

            public UserBean getUser() {
                return user;
            }

            public static class UserBean {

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
}
