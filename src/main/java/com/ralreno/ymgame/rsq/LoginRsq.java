/*
 * Parsed login reply: status and message at the top, then data with a token and a nested user
 * record holding profile, account and contact fields. It is the only response class here that
 * carries a message string beside status. Fields are filled reflectively, so any value the reply
 * omits stays null, 0 or false.
 */
package com.ralreno.ymgame.rsq;

public class LoginRsq {

    private String status;
    private String message;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String token;
        private UserBean user;

        public String getToken() {
            return token;
        }

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {

            private int uid;
            private String nick;
            private String headPic;
            private boolean vip;
            private boolean auth;
            private int score;
            private int distance;
            /**
             * An int code rather than a boolean, so it can take more than two states.
             */
            private int onlineStatus;
            private int height;
            private String mobile;
            /**
             * The only long in the record while the other numbers are int, so it can hold a
             * timestamp-sized value; this class fixes no unit for it.
             */
            private long expire;
            private String sex;
            private String password;

            public int getUid() {
                return uid;
            }

            public String getNick() {
                return nick;
            }

            public String getHeadPic() {
                return headPic;
            }

            public boolean isVip() {
                return vip;
            }

            public boolean isAuth() {
                return auth;
            }

            public int getScore() {
                return score;
            }

            public int getDistance() {
                return distance;
            }

            public int getOnlineStatus() {
                return onlineStatus;
            }

            public int getHeight() {
                return height;
            }

            public String getMobile() {
                return mobile;
            }

            public long getExpire() {
                return expire;
            }

            public String getSex() {
                return sex;
            }

            public String getPassword() {
                return password;
            }
        }
    }
}
