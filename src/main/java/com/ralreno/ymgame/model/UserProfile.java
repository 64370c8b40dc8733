/*
 * Holds the filter values for a user search as plain fields with getter and setter pairs: sex, age
 * and height bounds, eduLevel, salary, emot, sexOppion, love and lovePart. Being Serializable, an
 * instance can be written out and restored as one object.
 */
package com.ralreno.ymgame.model;

import java.io.Serializable;

/**
 * 用户资料，用作搜索用户的筛选条件
 */
public class UserProfile implements Serializable {
    /**
     * String filters default to empty strings rather than null, so their getters never return null
     * unless a setter stores null.
     */
    private String sex = "";
    /**
     * Age and height bounds default to 0. The setters store values as given, with no check that a
     * start bound is at or below its end bound.
     */
    private int startAge = 0;
    private int endAge = 0;
    private int startHeight = 0;
    private int endHeight = 0;
    private String eduLevel = "";
    private String salary = "";
    private String emot = "";

    /**
     * These three follow the same pattern as the fields above: an empty-string default and a plain
     * getter and setter.
     */
    private String sexOppion="";
    private String love="";
    private String lovePart="";

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getStartAge() {
        return startAge;
    }

    public void setStartAge(int startAge) {
        this.startAge = startAge;
    }

    public int getEndAge() {
        return endAge;
    }

    public void setEduLevel(String eduLevel) {
        this.eduLevel = eduLevel;
    }

    public int getStartHeight() {
        return startHeight;
    }

    public void setEndAge(int endAge) {
        this.endAge = endAge;
    }

    public int getEndHeight() {
        return endHeight;
    }

    public void setStartHeight(int startHeight) {
        this.startHeight = startHeight;
    }

    public String getEduLevel() {
        return eduLevel;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getSalary() {
        return salary;
    }

    public void setEmot(String emot) {
        this.emot = emot;
    }

    public String getEmot() {
        return emot;
    }


    public void setEndHeight(int endHeight) {
        this.endHeight = endHeight;
    }

    public void setSexOppion(String sexOppion) {
        this.sexOppion = sexOppion;
    }

    public String getSexOppion() {
        return sexOppion;
    }

    public void setLove(String love) {
        this.love = love;
    }

    public String getLove() {
        return love;
    }

    public void setLovePart(String lovePart) {
        this.lovePart = lovePart;
    }

    public String getLovePart() {
        return lovePart;
    }
}
