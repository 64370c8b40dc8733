/*
 * Shared, eagerly created singleton for the logged-in user. It holds the login and IM tokens,
 * identity values such as id, sex, nick, head picture, password and mobile, and account numbers
 * like diamonds, charms, richs, worths, score, height, distance, online status and expire. Callers
 * fill it one setter at a time and read it through getInstance. No method here clears or validates
 * anything, and only some fields have getters.
 */
package com.ralreno.ymgame.model;

/**
 * 用户Session
 */
public class UserSession {
    /**
     * Built at class load and never reassigned, so getInstance always returns the same non-null
     * object.
     */
    private static UserSession instance = new UserSession();

    /**
     * These two start as "" rather than null, so getToken can be passed straight into requests
     * such as sayHi.
     */
    private String imToken = "";//IM的Token
    private String token = "";//登录Token

    /**
     * Fields without an initializer start at Java defaults: 0 for numbers, false for booleans and
     * null for Strings. So getSex, getHeadPic, getNick and getPassword return null until they are
     * set.
     */
    private int userId;
    private String sex;
    private String headPic;
    private String nick;
    private boolean vip;
    private boolean auth;

    private String password;

    private int worths;
    private int diamonds;
    private int charms;
    private int richs;

    private int score;

    private int distance;
    private int onlineStatus;

    private int height;


    private String mobile;

    /**
     * A long, unlike the int counters. It is written through setExpire but never read by this
     * class.
     */
    private long expire;

    public int getDiamonds() {
        return diamonds;
    }

    /**
     * diamonds is the only counter with a getter. charms, richs, worths, score, distance,
     * onlineStatus and height can be set but not read back through this class.
     */
    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public void setCharms(int charms) {
        this.charms = charms;
    }

    public void setRichs(int richs) {
        this.richs = richs;
    }

    public void setWorths(int worths) {
        this.worths = worths;
    }

    public static UserSession getInstance() {
        return instance;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * Stays false until setVip(true).
     */
    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }


    public void setExpire(long expire) {
        this.expire = expire;
    }


    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
