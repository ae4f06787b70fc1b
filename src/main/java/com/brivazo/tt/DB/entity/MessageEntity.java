/*
 * Base message type whose getContent returns the protected content field, which subclasses fill
 * in.
 */
package com.brivazo.tt.DB.entity;

/**
 * 消息
 */
public class MessageEntity {
    protected String content;

    public String getContent() {
        return content;
    }
}
