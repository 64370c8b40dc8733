package com.ralreno.ymgame.model;

import java.io.Serializable;

/**
 * 用户个人资料
 */
public class UserProfile implements Serializable {
    /**
     * String fields default to "" and numbers to 0, so unset values read as empty, not null,
     * unless a setter passes null.
     */
    private String nickname = "";
    private int age = 0;
    private int height = 0;
    private int weight = 0;
    private int gender = 0;
    private String avatarUrl = "";
    private String city = "";
    private String province = "";


    /**
     * Birthday is kept as a plain string and is never parsed or validated here.
     */
    private String signature="";
    private String birthday="";
    private String job="";

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getWeight() {
        return weight;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getGender() {
        return gender;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince() {
        return province;
    }


    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getJob() {
        return job;
    }
}
