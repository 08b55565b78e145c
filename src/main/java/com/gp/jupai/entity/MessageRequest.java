/*
 * Holds an in-app message response (站内信请求). It has a success flag, a row count and a list of
 * MessageInfo entries, each giving a party id and title, a sender, a receiver, content, a type, a
 * removed flag and a picture URL.
 */
package com.gp.jupai.entity;

import java.util.List;

/**
 * 站内信请求
 */
public class MessageRequest {

    private int success;
    private int rowNumber;

    /**
     * These fields have no setters, so they can only be filled through reflection, for example by
     * a JSON parser matching by field name.
     */
    private List<MessageInfo> GpMessage;

    public int getSuccess() {
        return success;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public List<MessageInfo> getGpMessage() {
        return GpMessage;
    }

    /**
     * Field names mix styles, such as juhui_id and send_id next to receiveId. A parser that
     * matches by name needs the response keys spelled the same way.
     */
    public class MessageInfo {
        private int id;
        private int juhui_id;
        private String juhuiTitle;
        private String send_id;
        private String receiveId;
        private String messageContents;
        private int messageType;
        private int removed;
        private String picurl;

        public int getId() {
            return id;
        }

        public int getJuhui_id() {
            return juhui_id;
        }

        public String getJuhuiTitle() {
            return juhuiTitle;
        }

        public String getSend_id() {
            return send_id;
        }

        public String getReceiveId() {
            return receiveId;
        }

        public String getMessageContents() {
            return messageContents;
        }

        public int getMessageType() {
            return messageType;
        }

        public int getRemoved() {
            return removed;
        }

        public String getPicurl() {
            return picurl;
        }
    }
}
