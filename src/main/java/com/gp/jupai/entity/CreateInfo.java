/*
 * Reply to a party-creation request; it has only getters, so its fields are set reflectively and
 * both stay 0 when absent.
 */
package com.gp.jupai.entity;

/**
 * 创建聚会的返回：success 为 1 时 id 是新聚会的 id
 */
public class CreateInfo {

    private int success;
    private int id;

    public int getSuccess() {
        return success;
    }

    public int getId() {
        return id;
    }
}
