/*
 * Supplies a new empty mutable PatientEntity list on each call, used as PatientActivity's lazy
 * list initializer.
 */
package com.solnevo.main.personal.patient

import com.solnevo.data.model.PatientEntity

object EmptyPatientListSupplier : Function0<MutableList<PatientEntity>> {
    override fun invoke(): MutableList<PatientEntity> {
        return createEmptyList()
    }

    fun createEmptyList(): MutableList<PatientEntity> {
        return mutableListOf<PatientEntity>()
    }
}
