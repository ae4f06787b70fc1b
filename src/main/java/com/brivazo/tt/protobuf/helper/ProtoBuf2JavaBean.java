/*
 * Maps a protobuf OfficialInfo onto an OfficialEntity: officialId becomes peerId and name becomes
 * mainName.
 */
package com.brivazo.tt.protobuf.helper;

import com.brivazo.tt.DB.entity.OfficialEntity;
import com.brivazo.tt.protobuf.IMBaseDefine;

public class ProtoBuf2JavaBean {

    public static OfficialEntity getOfficialEntity(IMBaseDefine.OfficialInfo info) {
        return new OfficialEntity(info.getOfficialId(), info.getVersion(), info.getOfficialType(), info.getName(), info.getAvatarUrl());
    }
}
