/*
 * Parsed profile detail: status, then a flat data record of a nickname, three numeric traits kept
 * as int, and the remaining traits kept as strings.
 */
package com.ralreno.ymgame.rsq;

public class MyDetailRsq {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String nick;
        /**
         * Age, height and weight are int, so a missing one reads as 0 and looks the same as a real
         * 0; the string traits read as null instead.
         */
        private int age;
        private int height;
        private int weight;
        /**
         * Education and the traits after it are free strings here; this class checks them against
         * no set of allowed values.
         */
        private String eduLevel;
        private String work;
        private String salary;
        private String emot;
        private String sexOppion;
        private String love;
        private String lovePart;

        public String getNick() {
            return nick;
        }

        public int getAge() {
            return age;
        }

        public int getHeight() {
            return height;
        }

        public int getWeight() {
            return weight;
        }

        public String getEduLevel() {
            return eduLevel;
        }

        public String getWork() {
            return work;
        }

        public String getSalary() {
            return salary;
        }

        public String getEmot() {
            return emot;
        }

        public String getSexOppion() {
            return sexOppion;
        }

        public String getLove() {
            return love;
        }

        public String getLovePart() {
            return lovePart;
        }
    }
}
