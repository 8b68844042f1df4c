package com.solnevo.im.db.entity

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity
data class HytConversation constructor(val identifier: String, val peer: String) {
    /**
     * An id of 0 lets Room assign the next value on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    var draft: String? = ""
}
