/*
 * Lets an implementer swap one CartelaCliente for another (which may be null), handle a register
 * click, and report completeness.
 */
package br.com.pelvoria.exageradofriedchicken.utils

import br.com.pelvoria.exageradofriedchicken.model.CartelaCliente

interface SelosAdapterCartelaListener {
    fun trocarCartela(oldCartela: CartelaCliente, newCartela: CartelaCliente?)
    fun cadastrarSeloClicked()
    val isPossuiCartelaCompleta: Boolean
}
