/*
 * Every field has a default, and groupId defaults to an empty string rather than null.
 */
package com.solnevo.data.model

data class ImAccountRes(
    val docImAccount: String? = null,
    val patImAccount: String? = null,
    val doctorType: Int = 0,
    val groupId: String? = ""
)
