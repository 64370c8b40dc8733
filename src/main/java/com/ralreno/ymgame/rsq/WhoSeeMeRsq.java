/*
 * Parsed visitor list: status, then data with entries holding a user's id, nickname, picture, age
 * and height, a long seeTime and a sayHi flag.
 */
package com.ralreno.ymgame.rsq;

import java.util.List;

public class WhoSeeMeRsq {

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
            private int age;
            private int height;
            /**
             * Kept as a long, the only wide number in the entry; it reads as 0 when absent.
             */
            private long seeTime;
            private boolean sayHi;

            public int getUid() {
                return uid;
            }

            public String getNick() {
                return nick;
            }

            public String getHeadPic() {
                return headPic;
            }

            public int getAge() {
                return age;
            }

            public int getHeight() {
                return height;
            }

            public long getSeeTime() {
                return seeTime;
            }

            public boolean isSayHi() {
                return sayHi;
            }

            /**
             * The only setter, so a shown entry's sayHi flag can be changed in place after parsing
             * instead of reloading the list.
             */
            public void setSayHi(boolean sayHi) {
                this.sayHi = sayHi;
            }
        }
    }
}
