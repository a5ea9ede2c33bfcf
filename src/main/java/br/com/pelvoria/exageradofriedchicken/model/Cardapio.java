package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Full menu of one establishment (ObterCardapioCompletoV1): categories with their products, the
 * client's addresses priced for this store, payment methods and the discount rules. Errors come in
 * codErro/mensagem from DTO.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Cardapio extends DTO {

    private Long id;
    /**
     * Each category carries its own products; the menu lists show them in the order received.
     */
    private List<CategoriaProduto> categorias;
    /**
     * Client addresses with the delivery fee of this store; taxaEntrega -1 means not delivered.
     */
    private List<Endereco> enderecos;
    private List<FormaPagamento> formasPagamento;
    /**
     * HTML text with the discount rules.
     */
    private String informacao;
    /**
     * Boxed, so either discount form may come as null when the store offers only the other.
     */
    private Double valorDesconto;
    private Double percentualDesconto;
    /**
     * Unboxed by the basket, so the server must send it (0 when there is no cap).
     */
    private Double maximoDesconto;
    /**
     * Nullable: null or 0 means no order-value limit for the discount.
     */
    private Double maximoPedidoComDesconto;
    /**
     * Unboxed into ProdutoValues, so the server must send it.
     */
    private Double minimoEntregaGratis;
    private String mensagemConfirmacaoPagamentoOnline;

    /**
     * Overrides DTO's accessor, so DTO code sees this id.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public List<CategoriaProduto> getCategorias() {
        return categorias;
    }

    public void setCategorias(List<CategoriaProduto> categorias) {
        this.categorias = categorias;
    }

    public List<Endereco> getEnderecos() {
        return enderecos;
    }

    public void setEnderecos(List<Endereco> enderecos) {
        this.enderecos = enderecos;
    }

    public List<FormaPagamento> getFormasPagamento() {
        return formasPagamento;
    }

    public void setFormasPagamento(List<FormaPagamento> formasPagamento) {
        this.formasPagamento = formasPagamento;
    }

    public String getInformacao() {
        return informacao;
    }

    public void setInformacao(String informacao) {
        this.informacao = informacao;
    }

    public Double getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(Double valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public Double getPercentualDesconto() {
        return percentualDesconto;
    }

    public void setPercentualDesconto(Double percentualDesconto) {
        this.percentualDesconto = percentualDesconto;
    }

    public Double getMaximoDesconto() {
        return maximoDesconto;
    }

    public void setMaximoDesconto(Double maximoDesconto) {
        this.maximoDesconto = maximoDesconto;
    }

    public Double getMaximoPedidoComDesconto() {
        return maximoPedidoComDesconto;
    }

    public void setMaximoPedidoComDesconto(Double maximoPedidoComDesconto) {
        this.maximoPedidoComDesconto = maximoPedidoComDesconto;
    }

    public Double getMinimoEntregaGratis() {
        return minimoEntregaGratis;
    }

    public void setMinimoEntregaGratis(Double minimoEntregaGratis) {
        this.minimoEntregaGratis = minimoEntregaGratis;
    }

    public String getMensagemConfirmacaoPagamentoOnline() {
        return mensagemConfirmacaoPagamentoOnline;
    }

    public void setMensagemConfirmacaoPagamentoOnline(String mensagemConfirmacaoPagamentoOnline) {
        this.mensagemConfirmacaoPagamentoOnline = mensagemConfirmacaoPagamentoOnline;
    }
}
