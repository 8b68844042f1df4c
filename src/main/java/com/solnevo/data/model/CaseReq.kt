/*
 * Wraps a single admission identifier as a request payload.
 */
package com.solnevo.data.model

data class CaseReq(
    val admissionId: String
)
