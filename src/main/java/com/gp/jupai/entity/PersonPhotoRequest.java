/*
 * Holds a response listing one person's photos (个人图片). Each PersonPhoto gives its party id,
 * uploader, picture URL, time, view and comment counts, and cover and delete flags.
 */
package com.gp.jupai.entity;

import java.util.List;

/**
 * 个人图片
 */
public class PersonPhotoRequest {

    private int success;
    private int rowNumber;

    /**
     * The field name GpTupian keeps the spelling used in the response. These fields have no
     * setters, so they can only be filled through reflection.
     */
    private List<PersonPhoto> GpTupian;

    public int getSuccess() {
        return success;
    }


    public int getRowNumber() {
        return rowNumber;
    }


    public List<PersonPhoto> getGpTupian() {
        return GpTupian;
    }
    /**
     * A non-static inner class, so building one needs an outer instance. It has the same fields as
     * PhotoPartyRequest.GpTupianInfo plus isDelete.
     */
    public class PersonPhoto {
        private int id;
        private int juhuiId;
        private String userId;
        private int isDelete;
        private String picurl;
        /**
         * Kept as a String, unlike EnrollInfo.time, which is an int.
         */
        private String time;
        private String userName;
        private int viewCount;
        private int commentCount;
        private int isCover;

        public String getPicurl() {
            return picurl;
        }

        public int getIsDelete() {
            return isDelete;
        }

        public int getJuhuiId() {
            return juhuiId;
        }


        public int getId() {
            return id;
        }

        public String getTime() {
            return time;
        }


        public int getViewCount() {
            return viewCount;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserId() {
            return userId;
        }

        public int getIsCover() {
            return isCover;
        }

        public int getCommentCount() {
            return commentCount;
        }
    }
}
