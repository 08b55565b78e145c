/*
 * Holds a response listing a party's photos. It has a success flag, a row count and a list of
 * GpTupianInfo entries, each with uploader, picture URL, time, counts and a cover flag.
 */
package com.gp.jupai.entity;

import java.util.List;

public class PhotoPartyRequest {

    private int success;
    private int rowNumber;

    private List<GpTupianInfo> GpTupian;

    public int getSuccess() {
        return success;
    }


    public int getRowNumber() {
        return rowNumber;
    }


    public List<GpTupianInfo> getGpTupian() {
        return GpTupian;
    }

    /**
     * The same fields as PersonPhotoRequest.PersonPhoto except isDelete. These fields have no
     * setters, so they can only be filled through reflection.
     */
    public class GpTupianInfo {
        private int id;
        private int juhuiId;
        private String userId;
        private String picurl;
        private String time;
        private String userName;
        private int viewCount;
        private int commentCount;
        private int isCover;

        public int getId() {
            return id;
        }

        public String getPicurl() {
            return picurl;
        }

        public String getTime() {
            return time;
        }



        public int getJuhuiId() {
            return juhuiId;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public int getViewCount() {
            return viewCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public int getIsCover() {
            return isCover;
        }
    }
}
