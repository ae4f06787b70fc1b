/*
 * Exposes code, message and data through getters only. With no setters and no constructor
 * arguments, the fields stay null unless a parser writes them directly.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

/**
 * 通用接口返回 {"code":"200","message":"...","data":"..."}，data 为字符串
 */
public class BaseResultEntity {
    private String code;
    private String message;
    private String data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
