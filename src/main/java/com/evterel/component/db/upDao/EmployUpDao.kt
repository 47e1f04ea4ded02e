/*
 * Stores EmployUp records: insert many, delete by tagTime, or clear all.
 */
package com.evterel.component.db.upDao

interface EmployUpDao{
    fun deleteEmploy(tagTime: Long) :Int

    fun insertEmploy(vararg employ: EmployUp )

    fun deleteAll()
}
