/*
 * Eagerly created singleton owning the recent session list, which reset empties.
 */
package com.brivazo.tt.imservice.manager;

import com.brivazo.tt.DB.entity.SessionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近会话列表
 */
public class IMSessionManager extends IMManager {

    private static IMSessionManager inst = new IMSessionManager();

    public static IMSessionManager instance() {
        return inst;
    }

    private final List<SessionEntity> recentSessionList = new ArrayList<>();

    /**
     * Returns the backing list itself, not a copy, so every caller shares one list and sees reset
     * clear it.
     */
    public List<SessionEntity> getRecentSessionList() {
        return recentSessionList;
    }

    @Override
    public void doOnStart() {
    }

    @Override
    public void reset() {
        recentSessionList.clear();
    }
}
