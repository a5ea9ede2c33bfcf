package br.com.pelvoria.exageradofriedchicken.model;

/**
 * Arguments of the basket screen (CestaPedidoFragment), held in ApplicationContext instead of the
 * Bundle: the store, its menu and the chosen items (as ProdutosEscolhidos), and the chosen payment.
 */
public class CestaPedido extends ProdutosEscolhidos {

    /**
     * Null until set; nothing here keeps the chosen card consistent with formaPagamento, so each
     * is set on its own.
     */
    private CartaoCreditoCliente cartaoCreditoSelecionado;
    private FormaPagamento formaPagamento;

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
