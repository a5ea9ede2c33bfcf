/*
 * Declares an empty public class with no fields or methods.
 */
package br.com.pelvoria.exageradofriedchicken.view.cestaPedido;

public class CestaPedidoFragment {
}
