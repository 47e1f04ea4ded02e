/*
 * Holds one employee record as flat mutable properties that Gson fills from snake_case JSON keys
 * and that Android can pass between components through a Parcel. The Parcel constructor rebuilds
 * an instance by reading fields in exactly the order writeToParcel wrote them, and the CREATOR
 * companion hands that constructor to the framework. EmployUpDao inserts these records and deletes
 * them by their tagTime value. Every property has a non-null default, so an instance from the
 * empty constructor is usable before any data is set.
 */
package com.evterel.component.db.upDao

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class EmployUp() : Parcelable {

    var mId: Int = 0

    var id: Long = 0 //司机的ID
    /**
     * Properties without SerializedName, such as status or phone, use their own name as the JSON
     * key, while annotated ones take the quoted snake_case key.
     */
    @SerializedName("user_name")
    var userName: String = ""
    var status: String = ""
    @SerializedName("real_name")
    var realName: String = ""
    @SerializedName("company_id")
    var companyId: Long = 0 //所属企业
    var phone: String = ""
    @SerializedName("child_type")
    var childType: String = ""
    var password: String = ""
    var name: String = ""
    var sex: String = ""
    @SerializedName("company_name")
    var companyName: String = ""
    @SerializedName("portrait_path")
    var portraitPath: String = ""
    var balance: Double = 0.toDouble()
    @SerializedName("service_type")
    var serviceType: String = ""
    @SerializedName("bank_name")
    var bankName: String = ""
    @SerializedName("bank_card_no")
    var bankCardNo: String = ""
    @SerializedName("cash_person_name")
    var cashPersonName: String = ""
    var score: Double = 0.toDouble()
    @SerializedName("company_phone")
    var companyPhone: String = ""
    @SerializedName("app_key")
    var appKey: String = ""
    @SerializedName("device_no")
    var deviceNo: String = ""
    @SerializedName("privilege_type")
    var privilegeType: Int = 0
    @SerializedName("privilege_nums")
    var privilegeNums: Int = 0
    @SerializedName("switch_privilege")
    var switchPrivilege: Int = 0
    @SerializedName("non_present_balance")
    var nonPresentBalance: Float = 0.toFloat()
    var introducer: String = ""
    var grade: Long = 0
    @SerializedName("level_name")
    var levelName: String = ""
    @SerializedName("qr_code")
    var qrCode: String = ""
    @SerializedName("privilege_end_date")
    var privilegeEndDate: Long = 0
    @SerializedName("privilege_start_date")
    var privilegeStartDate: Long = 0
    @SerializedName("is_privilege")
    var privilege: Int = 0
    @SerializedName("audit_type")
    var auditType: Int = 0      //0：未注册，1：待审核，2：审核失败，3：可接单，4：开始接单
    @SerializedName("reject")
    var reject = "" //驳回原因、其他提示等字段

    /**
     * tagTime is the value EmployUpDao.deleteEmploy matches on when removing records; it has no
     * JSON annotation and is parceled last.
     */
    var tagTime: Long = 0

    /**
     * Reads each field in the same sequence and with the same typed call as writeToParcel; a field
     * added, removed or moved in only one of the two methods shifts every later read and scrambles
     * the rebuilt object. For example, mId is the first int written, so readInt for it must come
     * first here.
     */
    constructor(parcel: Parcel) : this() {
        mId = parcel.readInt()
        id = parcel.readLong()
        userName = parcel.readString().toString()
        status = parcel.readString().toString()
        realName = parcel.readString().toString()
        companyId = parcel.readLong()
        phone = parcel.readString().toString()
        childType = parcel.readString().toString()
        password = parcel.readString().toString()
        name = parcel.readString().toString()
        sex = parcel.readString().toString()
        companyName = parcel.readString().toString()
        portraitPath = parcel.readString().toString()
        balance = parcel.readDouble()
        serviceType = parcel.readString().toString()
        bankName = parcel.readString().toString()
        bankCardNo = parcel.readString().toString()
        cashPersonName = parcel.readString().toString()
        score = parcel.readDouble()
        companyPhone = parcel.readString().toString()
        appKey = parcel.readString().toString()
        deviceNo = parcel.readString().toString()
        privilegeType = parcel.readInt()
        privilegeNums = parcel.readInt()
        switchPrivilege = parcel.readInt()
        nonPresentBalance = parcel.readFloat()
        introducer = parcel.readString().toString()
        grade = parcel.readLong()
        levelName = parcel.readString().toString()
        qrCode = parcel.readString().toString()
        privilegeEndDate = parcel.readLong()
        privilegeStartDate = parcel.readLong()
        privilege = parcel.readInt()
        auditType = parcel.readInt()
        reject = parcel.readString().toString()
        tagTime = parcel.readLong()
    }

    /**
     * Writes all 36 values unconditionally, from mId to tagTime, using writeString for text and
     * the matching primitive writer for each number.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(mId)
        parcel.writeLong(id)
        parcel.writeString(userName)
        parcel.writeString(status)
        parcel.writeString(realName)
        parcel.writeLong(companyId)
        parcel.writeString(phone)
        parcel.writeString(childType)
        parcel.writeString(password)
        parcel.writeString(name)
        parcel.writeString(sex)
        parcel.writeString(companyName)
        parcel.writeString(portraitPath)
        parcel.writeDouble(balance)
        parcel.writeString(serviceType)
        parcel.writeString(bankName)
        parcel.writeString(bankCardNo)
        parcel.writeString(cashPersonName)
        parcel.writeDouble(score)
        parcel.writeString(companyPhone)
        parcel.writeString(appKey)
        parcel.writeString(deviceNo)
        parcel.writeInt(privilegeType)
        parcel.writeInt(privilegeNums)
        parcel.writeInt(switchPrivilege)
        parcel.writeFloat(nonPresentBalance)
        parcel.writeString(introducer)
        parcel.writeLong(grade)
        parcel.writeString(levelName)
        parcel.writeString(qrCode)
        parcel.writeLong(privilegeEndDate)
        parcel.writeLong(privilegeStartDate)
        parcel.writeInt(privilege)
        parcel.writeInt(auditType)
        parcel.writeString(reject)
        parcel.writeLong(tagTime)
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field Android looks up to unparcel
     * this class.
     */
    companion object CREATOR : Parcelable.Creator<EmployUp> {
        override fun createFromParcel(parcel: Parcel): EmployUp {
            return EmployUp(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, which the framework fills
         * when it unparcels arrays.
         */
        override fun newArray(size: Int): Array<EmployUp?> {
            return arrayOfNulls(size)
        }
    }

}
