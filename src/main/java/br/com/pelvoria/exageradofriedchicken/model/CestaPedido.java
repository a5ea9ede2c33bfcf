package br.com.pelvoria.exageradofriedchicken.model;

import java.io.Serializable;
import java.util.List;

/**
 * Arguments of the basket screen (CestaPedidoFragment), held in ApplicationContext instead of the
 * Bundle: the store, its menu, the chosen items and the chosen payment.
 */
public class CestaPedido implements Serializable {

    private Estabelecimento estabelecimento;
    private Cardapio cardapio;
    private List<ItemPedido> produtosSelecionados;
    private CartaoCreditoCliente cartaoCreditoSelecionado;
    private FormaPagamento formaPagamento;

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

    public List<ItemPedido> getProdutosSelecionados() {
        return produtosSelecionados;
    }

    public void setProdutosSelecionados(List<ItemPedido> produtosSelecionados) {
        this.produtosSelecionados = produtosSelecionados;
    }

    public CartaoCreditoCliente getCartaoCreditoSelecionado() {
        return cartaoCreditoSelecionado;
    }

    public void setCartaoCreditoSelecionado(CartaoCreditoCliente cartaoCreditoSelecionado) {
        this.cartaoCreditoSelecionado = cartaoCreditoSelecionado;
    }

    public FormaPagamento getFormaPagamento() {
        return formaPagamento;
    }

    public void setFormaPagamento(FormaPagamento formaPagamento) {
        this.formaPagamento = formaPagamento;
    }
}
