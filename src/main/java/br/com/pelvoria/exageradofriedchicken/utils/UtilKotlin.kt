/*
 * Tells whether a DTO carries a nonzero error code.
 */
package br.com.pelvoria.exageradofriedchicken.utils

import br.com.pelvoria.exageradofriedchicken.model.DTO

import kotlin.jvm.JvmStatic

class UtilKotlin {

    companion object {

        @JvmStatic
        fun possuiErroDto(objeto: DTO?): Boolean {
            return when {
                objeto == null -> false
                // A null DTO or a null codErro counts as no error. For example, codErro 0 gives
                // false and 5 gives true.
                objeto.codErro != null -> objeto.codErro != 0
                else -> false
            }
        }
    }
}
