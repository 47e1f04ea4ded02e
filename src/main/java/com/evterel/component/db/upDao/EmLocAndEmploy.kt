/*
 * Room query result that pairs an EmLocUp row with an EmployUp row, with both sets of columns
 * embedded flat.
 */
package com.evterel.component.db.upDao

import androidx.room.Embedded

class EmLocAndEmploy(
        @Embedded
        val emLoc: EmLocUp,
        @Embedded
        val employ: EmployUp
) {
    override fun toString(): String {
        return "EmLocAndEmploy(emLoc=$emLoc, employ=$employ)"
    }
}
