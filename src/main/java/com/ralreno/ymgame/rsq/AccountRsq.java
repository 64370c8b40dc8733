/*
 * Holds an account reply as plain fields: a status string and a nested DataBean with the VIP flag,
 * its expiry, and diamond, charm, rich and worth counts. Gson fills fields by name, so a key
 * missing from the JSON leaves a primitive at zero or false and leaves data null.
 */
package com.ralreno.ymgame.rsq;

public class AccountRsq {

    private String status;

    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Declared static, so it can be built on its own without an outer AccountRsq instance; expire
     * is kept as a long while the four counters are int.
     */
    public static class DataBean {
        private long expire;
        private boolean vip;
        private int diamonds;
        private int charms;
        private int richs;
        private int worths;

        public long getExpire() {
            return expire;
        }

        public void setExpire(long expire) {
            this.expire = expire;
        }

        public boolean isVip() {
            return vip;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }

        public int getDiamonds() {
            return diamonds;
        }

        public void setDiamonds(int diamonds) {
            this.diamonds = diamonds;
        }

        public int getCharms() {
            return charms;
        }

        public void setCharms(int charms) {
            this.charms = charms;
        }

        public int getRichs() {
            return richs;
        }

        public void setRichs(int richs) {
            this.richs = richs;
        }

        public int getWorths() {
            return worths;
        }

        public void setWorths(int worths) {
            this.worths = worths;
        }
    }
}
