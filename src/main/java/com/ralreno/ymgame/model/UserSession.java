package com.ralreno.ymgame.model;

/**
 * 用户Session
 */
public class UserSession {
    /**
     * One eagerly created instance holds the current user's state in memory for the whole process.
     */
    private static UserSession instance = new UserSession();

    /**
     * These two start as "" rather than null, so getChannel can be passed straight into requests
     * such as sayHi.
     */
    private String deviceId = "";//设备ID
    private String channel = "";//渠道

    /**
     * The remaining fields keep Java defaults until set: 0 for numbers, false for flags, null for
     * strings.
     */
    private int userId;
    private String nickname;
    private String token;
    private String phone;
    private boolean loggedIn;
    private boolean verified;

    private String signature;

    private int gender;
    private int age;
    private int height;
    private int weight;

    private int level;

    private int coins;
    private int score;

    private int fansCount;


    private String region;

    private long lastLoginTime;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public static UserSession getInstance() {
        return instance;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Stays false until setLoggedIn(true). Setting it false does not clear the token or any other
     * field.
     */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setRegion(String region) {
        this.region = region;
    }


    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }


    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
