/*
 * Base for the IM managers, each of which supplies a start hook and a reset of its state.
 */
package com.brivazo.tt.imservice.manager;

/**
 * IM 各管理器的基类
 */
public abstract class IMManager {
    public abstract void doOnStart();

    public abstract void reset();
}
