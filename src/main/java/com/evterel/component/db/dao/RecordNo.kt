package com.evterel.component.db.dao

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class RecordNo() : Parcelable {

    /**
     * Reads in the order writeToParcel writes, orderId then no; the two must change together.
     */
    constructor(parcel: Parcel) : this() {
        orderId = parcel.readLong()
        no = parcel.readInt()
    }



    /**
     * Left out of the parcel, so a copy rebuilt from a Parcel has mId 0, which autoGenerate treats
     * as unset on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var mId: Int = 0

    //orderId可能是long型
    var orderId: Long = 0L

    var no: Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(orderId)
        dest.writeInt(no)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecordNo> {
        override fun createFromParcel(parcel: Parcel): RecordNo {
            return RecordNo(parcel)
        }

        override fun newArray(size: Int): Array<RecordNo?> {
            return arrayOfNulls(size)
        }
    }
}
