/*
 * Eagerly created singleton holding the logged-in user id. onLoginOk stores it, getLoginId reads
 * it, and reset puts it back to 0, the value it also has before any login.
 */
package com.brivazo.tt.imservice.manager;

/**
 * IM 登录状态：当前登录的用户 id
 */
public class IMLoginManager extends IMManager {

    private static IMLoginManager inst = new IMLoginManager();

    public static IMLoginManager instance() {
        return inst;
    }

    private int loginId;

    public void onLoginOk(int loginId) {
        this.loginId = loginId;
    }

    public int getLoginId() {
        return loginId;
    }

    @Override
    public void doOnStart() {
    }

    @Override
    public void reset() {
        loginId = 0;
    }
}
