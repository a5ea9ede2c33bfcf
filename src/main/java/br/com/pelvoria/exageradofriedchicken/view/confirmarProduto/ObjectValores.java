/*
 * Holds the two results of each group price calculation: extras and product price.
 */
package br.com.pelvoria.exageradofriedchicken.view.confirmarProduto;

class ObjectValores{
    double adicionais;
    double valorProduto;
}
