/*
 * Returns a new ViewModelFactory on each call, and Java code can call it as a static method.
 */
package br.com.pelvoria.exageradofriedchicken

import br.com.pelvoria.exageradofriedchicken.viewmodel.ViewModelFactory

import kotlin.jvm.JvmStatic

object Injection {

    @JvmStatic
    fun provideViewModelFactory(): ViewModelFactory {
        return ViewModelFactory()
    }
}
