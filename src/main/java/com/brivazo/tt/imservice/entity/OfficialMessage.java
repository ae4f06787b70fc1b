/*
 * Plain data for one picture-and-text item: title, publish time, summary, picture and link.
 */
package com.brivazo.tt.imservice.entity;

/**
 * 官方号图文消息
 */
public class OfficialMessage {
    public String title;
    public String publishTime;
    public String summary;
    public String picture;
    public String url;
}
