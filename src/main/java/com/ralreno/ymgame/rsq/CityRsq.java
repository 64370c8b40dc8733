/*
 * Parsed response: a status plus data holding a list of user entries, each with profile numbers, a
 * picture url and a sayHi flag. No constructor or setter fills the other fields, so they keep Java
 * defaults (null, 0, false) unless set reflectively, as a JSON parser does.
 */
package com.ralreno.ymgame.rsq;

import java.util.List;

public class CityRsq {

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
            private int distance;
            private int age;
            private int height;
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

            public int getDistance() {
                return distance;
            }

            public int getAge() {
                return age;
            }

            public int getHeight() {
                return height;
            }

            public boolean isSayHi() {
                return sayHi;
            }

            /**
             * The only setter in the class, so a parsed entry's sayHi flag can be changed in place
             * without fetching the list again.
             */
            public void setSayHi(boolean sayHi) {
                this.sayHi = sayHi;
            }
        }
    }
}
