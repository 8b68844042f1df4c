/*
 * Comment text and scores that sort by commentCreateTime through TimeOrdered; admId sits outside
 * the constructor, so equals, hashCode and copy ignore it.
 */
package com.solnevo.data.model

import com.solnevo.im.callback.TimeOrdered

data class Comment(
    val appComment: String?,
    val appScore: Int,
    val commentCreateTime: Long,
    val commentTag: String?,
    val doctorComment: String?,
    val doctorScore: Int
): TimeOrdered {
    var admId: String? = null
    override fun timeForOrder(): Long {
        return commentCreateTime
    }
}
