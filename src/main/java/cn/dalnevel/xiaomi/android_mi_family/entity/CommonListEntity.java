/*
 * Holds one page of a paged list response: page number and size, total counts, two ordering
 * strings and the raw JSON rows in result. It implements Parcelable so it can be passed between
 * Android components, writing and reading its scalar fields in a fixed order.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;

public class CommonListEntity implements Parcelable {
    public int pageNo;
    public int pageSize;
    public int totalCount;
    public int totalPages;
    public String descOrder;
    public String ascOrder;
    /**
     * result is not written by writeToParcel, so an instance rebuilt from a Parcel always has
     * result null and the rows must be passed some other way.
     */
    public JSONArray result;

    public CommonListEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, four ints then two strings; changing one
     * side without the other shifts every later field.
     */
    protected CommonListEntity(Parcel in) {
        pageNo = in.readInt();
        pageSize = in.readInt();
        totalCount = in.readInt();
        totalPages = in.readInt();
        descOrder = in.readString();
        ascOrder = in.readString();
    }

    /**
     * Android finds this static CREATOR by name to rebuild instances; newArray returns an array of
     * the given size filled with nulls.
     */
    public static final Creator<CommonListEntity> CREATOR = new Creator<CommonListEntity>() {
        @Override
        public CommonListEntity createFromParcel(Parcel in) {
            return new CommonListEntity(in);
        }

        @Override
        public CommonListEntity[] newArray(int size) {
            return new CommonListEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pageNo);
        dest.writeInt(pageSize);
        dest.writeInt(totalCount);
        dest.writeInt(totalPages);
        dest.writeString(descOrder);
        dest.writeString(ascOrder);
    }

    @Override
    public String toString() {
        return "CommonListEntity{" +
                "pageNo=" + pageNo +
                ", pageSize=" + pageSize +
                ", totalCount=" + totalCount +
                ", totalPages=" + totalPages +
                ", descOrder='" + descOrder + '\'' +
                ", ascOrder='" + ascOrder + '\'' +
                ", result=" + result +
                '}';
    }
}
