/*
 * Plain holder of a user's peer id and display name, in public fields.
 */
package com.brivazo.tt.DB.entity;

/**
 * IM 用户
 */
public class UserEntity {
    public int peerId;
    public String mainName;
}
