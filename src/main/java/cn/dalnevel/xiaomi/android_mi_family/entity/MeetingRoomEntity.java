/*
 * Describes one meeting room, its capacity, location, floor, name, email and its schedule list,
 * and implements Parcelable so it can be passed between Android components. Parceling writes and
 * reads five strings and then the id in one fixed order.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MeetingRoomEntity implements Parcelable {
    public String capacity;
    public long id;
    public String roomLocation;
    public String roomFloor;
    public String roomName;
    public String roomEmail;
    /**
     * schdules is not parceled, so a copy rebuilt from a Parcel always has it null.
     */
    public List<MeetingRoomSchdulesEntity> schdules;

    public MeetingRoomEntity() {
    }

    /**
     * Reads must mirror writeToParcel, five strings followed by one long; reordering either side
     * without the other corrupts every field.
     */
    protected MeetingRoomEntity(Parcel in) {
        capacity = in.readString();
        roomLocation = in.readString();
        roomFloor = in.readString();
        roomName = in.readString();
        roomEmail = in.readString();
        id = in.readLong();
    }

    /**
     * Android locates this static CREATOR to rebuild instances; newArray returns a null-filled
     * array of the requested size.
     */
    public static final Creator<MeetingRoomEntity> CREATOR = new Creator<MeetingRoomEntity>() {
        @Override
        public MeetingRoomEntity createFromParcel(Parcel in) {
            return new MeetingRoomEntity(in);
        }

        @Override
        public MeetingRoomEntity[] newArray(int size) {
            return new MeetingRoomEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(capacity);
        dest.writeString(roomLocation);
        dest.writeString(roomFloor);
        dest.writeString(roomName);
        dest.writeString(roomEmail);
        dest.writeLong(id);
    }
}
