/*
 * Pairs a string label x with a float temp so the pair can pass between Android components as a
 * Parcelable. writeToParcel writes the label and then the float, and CREATOR rebuilds a record
 * through the Parcel constructor, which reads them back in the same order.
 */
package com.fenretro.inteligentthemometer.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChartRecord implements Parcelable{
        private String x;
        private float temp;

        /**
         * Leaves x null and temp at 0.
         */
        public ChartRecord() {
        }

        public ChartRecord(String x, float temp) {
            this.x = x;
            this.temp = temp;
        }

        public String getX() {
            return x;
        }

        public void setX(String x) {
            this.x = x;
        }

        public float getTemp() {
            return temp;
        }

        public void setTemp(float temp) {
            this.temp = temp;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the read order in the Parcel constructor, or the fields come
            // back out of order.
            dest.writeString(this.x);
            dest.writeFloat(this.temp);
        }

        public static final Parcelable.Creator<ChartRecord> CREATOR = new Parcelable.Creator<ChartRecord>() {
            @Override
            public ChartRecord createFromParcel(Parcel source) {
                return new ChartRecord(source);
            }

            @Override
            public ChartRecord[] newArray(int size) {
                return new ChartRecord[size];
            }
        };

        /**
         * Reached only through CREATOR, and reads the string before the float to mirror
         * writeToParcel.
         */
        protected ChartRecord(Parcel in) {
            this.x = in.readString();
            this.temp = in.readFloat();
        }
    }
