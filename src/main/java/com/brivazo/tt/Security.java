/*
 * Lazily created, synchronized singleton. EncryptPass is native and served by the security
 * library; class initialisation loads that library and fails if it is absent.
 */
package com.brivazo.tt;

/**
 * IM 加密密钥，保存在本地库 security 中
 */
public class Security {

    static {
        System.loadLibrary("security");
    }

    private static Security instance;

    public static synchronized Security getInstance() {
        if (instance == null) {
            instance = new Security();
        }
        return instance;
    }

    public native String EncryptPass();
}
