/*
 * Paging request for one user: page number, page size and user id.
 */
package com.solnevo.data.model

data class OnlineRecordReq(
    val pageNum: Int,
    val pageSize: Int,
    val userId: String
)
