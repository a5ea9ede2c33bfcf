package br.com.pelvoria.exageradofriedchicken.model;

/**
 * Arguments of ConfirmarProdutoFragment, held in ApplicationContext instead of the Bundle: the same
 * establishment, item and chosen option groups as OpcoesTemp, in a slot of its own.
 */
public class ConfirmarProduto extends OpcoesTemp {
}
