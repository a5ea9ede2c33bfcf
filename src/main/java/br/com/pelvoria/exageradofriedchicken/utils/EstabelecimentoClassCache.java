package br.com.pelvoria.exageradofriedchicken.utils;

import br.com.pelvoria.exageradofriedchicken.model.Cardapio;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;

/**
 * The store whose menu is open and that menu (with its delivery fees and payment methods), kept in
 * ApplicationContext while the basket is being filled, so the basket, payment and address screens
 * work on the same store. It is cleared (set to null) on refresh and on logout.
 */
public class EstabelecimentoClassCache {

    private Estabelecimento estabelecimento;
    private Cardapio cardapio;

    public Estabelecimento getEstabelecimento() {
        return estabelecimento;
    }

    public void setEstabelecimento(Estabelecimento estabelecimento) {
        this.estabelecimento = estabelecimento;
    }

    public Cardapio getCardapio() {
        return cardapio;
    }

    public void setCardapio(Cardapio cardapio) {
        this.cardapio = cardapio;
    }
}
