/*
 * Pairs a peer id with a peer type for one recent-session entry; both are fixed at construction.
 */
package com.brivazo.tt.DB.entity;

/**
 * 最近会话；peerType 4 为官方号
 */
public class SessionEntity {
    private int peerId;
    private int peerType;

    public SessionEntity(int peerId, int peerType) {
        this.peerId = peerId;
        this.peerType = peerType;
    }

    public int getPeerId() {
        return peerId;
    }

    public int getPeerType() {
        return peerType;
    }
}
