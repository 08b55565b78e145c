/*
 * Holds a response listing sign-ups for a dinner party (饭局报名). It has a success flag, a row count
 * and a list of EnrollInfo entries.
 */
package com.gp.jupai.entity;

import java.util.List;

/**
 * 饭局报名
 */
public class EnrollRequest {

    private int success;
    private int rowNumber;

    /**
     * With no setters or constructors, these fields can only be filled through reflection, for
     * example by a JSON parser.
     */
    private List<EnrollInfo> GpBaoming;

    public int getSuccess() {
        return success;
    }


    public int getRowNumber() {
        return rowNumber;
    }


    public List<EnrollInfo> getGpBaoming() {
        return GpBaoming;
    }


    /**
     * A non-static inner class, so creating it directly needs an EnrollRequest instance. In
     * EnrollInfo, time is an int, while the photo entities use a String.
     */
    public class EnrollInfo {
        private int id;
        private String joinId;
        private String joinName;
        private String joinHeadurl;
        private int juhuiId;
        private int isDelete;
        private int time;

        public String getJoinName() {
            return joinName;
        }

        public int getIsDelete() {
            return isDelete;
        }

        public int getJuhuiId() {
            return juhuiId;
        }


        public String getJoinHeadurl() {
            return joinHeadurl;
        }

        public String getJoinId() {
            return joinId;
        }

        public int getId() {
            return id;
        }


        public int getTime() {
            return time;
        }


    }
}
