package com.evterel.component.db.upDao

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class EmLocUp() : Parcelable{

    /**
     * Each string is read with toString on the nullable result, so a null in the parcel comes back
     * as the text "null", never as null.
     */
    constructor(parcel: Parcel) : this() {
        appKey = parcel.readString().toString()
        errorCode = parcel.readInt()
        latitude = parcel.readDouble()
        longitude = parcel.readDouble()
        accuracy = parcel.readFloat()
        province = parcel.readString().toString()
        city = parcel.readString().toString()
        district = parcel.readString().toString()
        locTime = parcel.readLong()
        cityCode = parcel.readString().toString()
        adCode = parcel.readString().toString()
        address = parcel.readString().toString()
        country = parcel.readString().toString()
        road = parcel.readString().toString()
        poiName = parcel.readString().toString()
        street = parcel.readString().toString()
        streetNum = parcel.readString().toString()
        aoiName = parcel.readString().toString()
        description = parcel.readString().toString()
        altitude = parcel.readDouble()
        speed = parcel.readFloat()
        bearing = parcel.readFloat()
        provider = parcel.readString().toString()
        locationType = parcel.readInt()
        // A boolean arrives as one byte: any nonzero byte means true, which matches the 1 or 0
        // that writeToParcel sends.
        isOffset = parcel.readByte() != 0.toByte()
        isFixLastLocation = parcel.readByte() != 0.toByte()
        satellites = parcel.readInt()
        sysTime = parcel.readLong()
        isContains = parcel.readByte() != 0.toByte()
        orderInfo = parcel.readString().toString()
        tagTime = parcel.readLong()
    }

    /**
     * Not parcelled, so an object rebuilt from a Parcel has mId 0; with autoGenerate, Room treats
     * 0 as unset and gives it a new key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var mId: Int = 0//唯一标识，主键自增

    var appKey: String = ""
    var errorCode: Int = -100
    var latitude: Double = 0.toDouble()//纬度
    var longitude: Double = 0.toDouble()//经度
    var accuracy: Float = 0.toFloat()//精度
    var province: String = ""//省
    var city: String = ""//市
    var district: String = ""//区
    var cityCode: String = ""
    var adCode: String = ""
    var address: String = ""
    var country: String = ""
    var road: String = ""
    var poiName: String = ""
    var street: String = ""
    var streetNum: String = ""
    var aoiName: String = ""
    var description: String = ""
    var provider: String = ""
    var orderInfo: String = ""
    /**
     * Declared among the numeric fields, but in the parcel it comes right after district and
     * before cityCode; writeToParcel sets the order, not this list.
     */
    var locTime: Long = 0
    var altitude: Double = 0.0 //海拔
    var speed: Float = 0.0f //速度
    var bearing: Float = 0.0f  //角度
    var locationType: Int = 0  //定位类型
    var isOffset: Boolean = false  //是否偏移
    var isFixLastLocation: Boolean = false  //是否固定位置
    var satellites: Int = 0   //卫星数
    /**
     * EmLocEmployDao.queryData matches this value exactly to choose a row.
     */
    var sysTime: Long = 0L//系统现在时间
    var isContains: Boolean = false
    /**
     * Its type is inferred as Long from 0L, and it is the last value in the parcel, after
     * orderInfo.
     */
    var tagTime = 0L

    /**
     * Writes 31 values, every field except mId, in a fixed order. If a reader skips or reorders
     * one, every later value shifts. For example, swapping district and locTime on one side makes
     * readLong consume a string's bytes, and everything after that is garbage.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(appKey)
        dest.writeInt(errorCode)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeFloat(accuracy)
        dest.writeString(province)
        dest.writeString(city)
        dest.writeString(district)
        dest.writeLong(locTime)
        dest.writeString(cityCode)
        dest.writeString(adCode)
        dest.writeString(address)
        dest.writeString(country)
        dest.writeString(road)
        dest.writeString(poiName)
        dest.writeString(street)
        dest.writeString(streetNum)
        dest.writeString(aoiName)
        dest.writeString(description)
        dest.writeDouble(altitude)
        dest.writeFloat(speed)
        dest.writeFloat(bearing)
        dest.writeString(provider)
        dest.writeInt(locationType)
        dest.writeByte(if (isOffset) 1 else 0)
        dest.writeByte(if (isFixLastLocation) 1 else 0)
        dest.writeInt(satellites)
        dest.writeLong(sysTime)
        dest.writeByte(if (isContains) 1 else 0)
        dest.writeString(orderInfo)
        dest.writeLong(tagTime)
    }

    /**
     * Refills this existing object with the same reads as the Parcel constructor. It is not part
     * of Parcelable, so callers must call it themselves, with the Parcel positioned where
     * writeToParcel began.
     */
    fun readFromParcel(parcel: Parcel) {
        appKey = parcel.readString().toString()
        errorCode = parcel.readInt()
        latitude = parcel.readDouble()
        longitude = parcel.readDouble()
        accuracy = parcel.readFloat()
        province = parcel.readString().toString()
        city = parcel.readString().toString()
        district = parcel.readString().toString()
        locTime = parcel.readLong()
        cityCode = parcel.readString().toString()
        adCode = parcel.readString().toString()
        address = parcel.readString().toString()
        country = parcel.readString().toString()
        road = parcel.readString().toString()
        poiName = parcel.readString().toString()
        street = parcel.readString().toString()
        streetNum = parcel.readString().toString()
        aoiName = parcel.readString().toString()
        description = parcel.readString().toString()
        altitude = parcel.readDouble()
        speed = parcel.readFloat()
        bearing = parcel.readFloat()
        provider = parcel.readString().toString()
        locationType = parcel.readInt()
        isOffset = parcel.readByte() != 0.toByte()
        isFixLastLocation = parcel.readByte() != 0.toByte()
        satellites = parcel.readInt()
        sysTime = parcel.readLong()
        isContains = parcel.readByte() != 0.toByte()
        orderInfo = parcel.readString().toString()
        tagTime = parcel.readLong()
    }

    /**
     * 0 tells the framework the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android rebuilds parcelled objects through a static field named CREATOR, and naming the
     * companion object CREATOR provides it.
     */
    companion object CREATOR : Parcelable.Creator<EmLocUp> {
        override fun createFromParcel(parcel: Parcel): EmLocUp {
            return EmLocUp(parcel)
        }

        /**
         * Only allocates the array, with every entry null, for the framework to fill.
         */
        override fun newArray(size: Int): Array<EmLocUp?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * One-line dump of mId and every stored field, for logging.
     */
    override fun toString(): String {
        return "EmLocUp(mId=$mId, appKey='$appKey', errorCode=$errorCode, latitude=$latitude, longitude=$longitude, accuracy=$accuracy, province='$province', city='$city', district='$district', locTime=$locTime, cityCode='$cityCode', adCode='$adCode', address='$address', country='$country', road='$road', poiName='$poiName', street='$street', streetNum='$streetNum', aoiName='$aoiName', description='$description', altitude=$altitude, speed=$speed, bearing=$bearing, provider='$provider', locationType=$locationType, isOffset=$isOffset, isFixLastLocation=$isFixLastLocation, satellites=$satellites, sysTime=$sysTime, isContains=$isContains, orderInfo='$orderInfo,tagTime='$tagTime'')"
    }


}
