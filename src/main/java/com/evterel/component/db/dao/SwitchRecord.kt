/*
 * Room entity holding an integer enable value for an orderId, also passed between components as a
 * Parcelable. The Parcel carries only orderId and then enable, so the mId key is lost on the way.
 */
package com.evterel.component.db.dao

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class SwitchRecord() : Parcelable {

    /**
     * A copy rebuilt from a Parcel has 0 here, which Room's autoGenerate treats as unset on
     * insert.
     */
    @PrimaryKey(autoGenerate = true)
    var mId: Int = 0//唯一标识，主键自增

    var orderId: Long = 0L

    var enable: Int = 0

    /**
     * Must read longs and ints in the same order writeToParcel writes them, or the values swap.
     */
    constructor(parcel: Parcel) : this() {
        orderId = parcel.readLong()
        enable = parcel.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(orderId)
        dest.writeInt(enable)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SwitchRecord> {
        override fun createFromParcel(parcel: Parcel): SwitchRecord {
            return SwitchRecord(parcel)
        }

        override fun newArray(size: Int): Array<SwitchRecord?> {
            return arrayOfNulls(size)
        }
    }

}
