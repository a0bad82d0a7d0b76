/*
 * Gson model for one operator's deposit records. Each ReturnData entry is also Parcelable, so the
 * list can be handed between pages. writeToParcel writes type, time and count in that order, and
 * the Parcel constructor reads them back in the same order.
 */
package com.belnetor.jiexing.business.person.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 某个运营商的押金明细（deposit!queryDepositDetailByOperator.action 的返回）
 */
public class ModelDepositDetailList {
    private List<ReturnData> returnData;

    public List<ReturnData> getReturnData() {
        return returnData;
    }

    /**
     * 通过 Intent 以 ParcelableArrayList 传给明细页面，所以是静态类并实现 Parcelable
     */
    public static class ReturnData implements Parcelable {
        /**
         * 0 充值，1 审核中，2 提现，3 扣款
         */
        private int type;
        private String time;
        private String count;

        /**
         * A no-argument constructor that Gson can use when it builds entries from JSON.
         */
        public ReturnData() {
        }

        protected ReturnData(Parcel in) {
            // Reads must follow writeToParcel's order exactly: int type, then time, then count.
            // Swapping the two string reads would put each value into the other field.
            type = in.readInt();
            time = in.readString();
            count = in.readString();
        }

        public int getType() {
            return type;
        }

        public String getTime() {
            return time;
        }

        public String getCount() {
            return count;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(time);
            dest.writeString(count);
        }

        @Override
        public int describeContents() {
            // 0 because only an int and strings are written, with no file descriptors.
            return 0;
        }

        /**
         * Android looks this field up by name to rebuild entries; newArray allocates typed arrays
         * of the requested size.
         */
        public static final Creator<ReturnData> CREATOR = new Creator<ReturnData>() {
            @Override
            public ReturnData createFromParcel(Parcel in) {
                return new ReturnData(in);
            }

            @Override
            public ReturnData[] newArray(int size) {
                return new ReturnData[size];
            }
        };
    }
}
