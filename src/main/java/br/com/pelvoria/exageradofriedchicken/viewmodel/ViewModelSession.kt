/*
 * Declares an empty class with no members or explicit supertype.
 */
package br.com.pelvoria.exageradofriedchicken.viewmodel

class ViewModelSession
