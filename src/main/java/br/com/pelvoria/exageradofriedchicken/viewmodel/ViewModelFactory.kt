/*
 * Declares a class with no members; Injection returns new instances of it.
 */
package br.com.pelvoria.exageradofriedchicken.viewmodel

class ViewModelFactory
