/*
 * Holds one case response with times as Long values, doctor and patient fields, medical records
 * and counts; nearly every reference field is nullable, and age and gender default to null.
 */
package com.solnevo.data.model

data class CaseRes(
    val startTime: Long,
    val endTime: Long,
    val nowTime: Long,
    var doctorName: String?,
    val portrait: String?,
    val organId: String?,
    // 机构编码
    val organCode: String?,
    val patientId: String?,
    val patientName: String?,
    val userId: String?,
    val doctorId: String?,
    val medicalRecord: List<MedicalRecord>?,
    val totalCount: Int,
    val docType: Int,
    val servType: Int,
    val totalNum: Int,
    val currentNum: Int,
    val patientAge: Int? = null,
    val patientGender: Int? = null,
)
