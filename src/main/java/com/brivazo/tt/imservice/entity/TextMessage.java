package com.brivazo.tt.imservice.entity;

import com.brivazo.tt.DB.entity.MessageEntity;

/**
 * 文本消息；官方号消息的内容是 OfficialMessage 的 JSON 数组
 */
public class TextMessage extends MessageEntity {

    public TextMessage(String content) {
        this.content = content;
    }
}
