// Stand-in for com.github.mikephil.charting.utils.EntryData: not part of stock MPAndroidChart; the app attaches it to an
// Entry (Entry(x, y, data)) to mark a point, e.g. a predicted day.
package com.github.mikephil.charting.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A flag attached to a chart point.
 */
public class EntryData implements Parcelable {

    private final boolean mFlag;

    public EntryData(boolean flag) {
        mFlag = flag;
    }

    public boolean isFlag() {
        return mFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mFlag ? 1 : 0);
    }

    public static final Parcelable.Creator<EntryData> CREATOR = new Parcelable.Creator<EntryData>() {
        @Override
        public EntryData createFromParcel(Parcel in) {
            return new EntryData(in.readInt() == 1);
        }

        @Override
        public EntryData[] newArray(int size) {
            return new EntryData[size];
        }
    };

}
