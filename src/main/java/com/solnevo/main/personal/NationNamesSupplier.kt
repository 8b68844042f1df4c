/*
 * Supplies the nation names from Nationality.Companion.getNames() as the lazy initializer of
 * NationActivity's list.
 */
package com.solnevo.main.personal

import com.solnevo.data.Nationality

object NationNamesSupplier : Function0<MutableList<String>> {
    override fun invoke(): MutableList<String> {
        return loadNames()
    }

    fun loadNames(): MutableList<String> {
        return (Nationality.Companion as Nationality.Companion).getNames()
    }

}
