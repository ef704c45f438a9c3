/*
 * marshall writes a Parcelable into a pooled Parcel, takes its raw bytes and Base64-encodes them
 * without line breaks. unmarshall reverses this with the matching Creator. Both recycle the Parcel
 * in finally, even when writing or reading throws.
 */
package fenrolix.com.taxilibrary.utils.basic;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

/**
 * Parcelable 与 byte[] 互转。byte[] 是 parcel 数据的 Base64 (ASCII)，调用方用 new String(bytes) 存进 SharedPreferences、
 * 读出后 getBytes() 还原，不会丢字节
 */
public class ParcelableUtil {

    public static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            return Base64.encode(parcel.marshall(), Base64.NO_WRAP);
        } finally {
            parcel.recycle();
        }
    }

    public static <T> T unmarshall(byte[] bytes, Parcelable.Creator<T> creator) {
        byte[] data = Base64.decode(bytes, Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the position at the end; rewinding to 0 lets the creator read from
            // the start.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
