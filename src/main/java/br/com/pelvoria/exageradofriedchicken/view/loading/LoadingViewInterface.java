/*
 * Empty view type that Loading implements and passes to LoadingPresenter.
 */
package br.com.pelvoria.exageradofriedchicken.view.loading;

public interface LoadingViewInterface {
}
