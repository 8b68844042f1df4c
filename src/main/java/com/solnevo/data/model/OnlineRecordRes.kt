/*
 * Holds a paged list of online consultation records: a total count plus one Item per record, each
 * with doctor and patient IM accounts, doctor details, time and status.
 */
package com.solnevo.data.model

data class OnlineRecordRes(
    val total: Int,
    val list: List<Item>
) {
    /**
     * Only organName, createTime and department are var and can be changed after construction;
     * createTime is a Long timestamp and status is an Int code paired with statusDesc.
     */
    data class Item(
        val docImAccount: String,  // 医生IM账号
        val patImAccount: String,  // 患者IM账号
        val admId: String,         // 问诊单ID
        val doctorName: String,    // 医生姓名
        val protrait: String,    // 医生头像URL
        var organName: String,     // 医院名称
        var createTime: Long,      // 创建时间（时间戳）
        val status: Int,           // 状态
        val statusDesc: String,    // 状态说明
        var department: String,  // 科室名称
        val doctorType: Int       // 医生类型
    )

}
