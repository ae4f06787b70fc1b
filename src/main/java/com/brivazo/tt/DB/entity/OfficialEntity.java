/*
 * Holds one official account's id, version, type, display name and avatar, all set once by the
 * constructor. It also holds a pinyin element that starts empty and is filled in later for search.
 */
package com.brivazo.tt.DB.entity;

import com.brivazo.tt.utils.pinyin.PinYin;

/**
 * 官方号
 */
public class OfficialEntity {
    private int peerId;
    private int version;
    private int officialType;
    private String mainName;
    private String avatar;
    /**
     * This element is mutable and shared through getPinyinElement. Its pinyin stays null until
     * PinYin.getPinYin writes it, which IMUIHelper.handleOfficialSearch does on first use.
     */
    private PinYin.PinYinElement pinyinElement = new PinYin.PinYinElement();

    public OfficialEntity(int peerId, int version, int officialType, String mainName, String avatar) {
        this.peerId = peerId;
        this.version = version;
        this.officialType = officialType;
        this.mainName = mainName;
        this.avatar = avatar;
    }

    public int getPeerId() {
        return peerId;
    }

    public int getVersion() {
        return version;
    }

    public int getOfficialType() {
        return officialType;
    }

    public String getMainName() {
        return mainName;
    }

    public String getAvatar() {
        return avatar;
    }

    public PinYin.PinYinElement getPinyinElement() {
        return pinyinElement;
    }
}
