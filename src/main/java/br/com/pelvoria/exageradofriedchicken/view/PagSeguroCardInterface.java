/*
 * Declares one callback that receives a generated token string.
 */
package br.com.pelvoria.exageradofriedchicken.view;

interface PagSeguroCardInterface {
    void onTokenGeneratedSuccess(String token);
}
