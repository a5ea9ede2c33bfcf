/*
 * Carries an order's data between the app and JSON: the establishment, supplier and customer, how
 * it is paid (payment method, saved card, card invoice, coupon, change), its amounts and delivery
 * options, and its items. Jackson binds it through the get, set and is accessors. The totals start
 * at zero rather than null, while tipoDesconto is kept out of JSON and changed only through
 * definirTipoDesconto. No field depends on another, and each setter stores its value as given.
 */
package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Calendar;
import java.util.List;

/**
 * Unknown keys in incoming JSON are dropped instead of failing the read, so a payload with extra
 * fields still maps onto this class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Pedido extends DTO {

    private Long id;
    private Estabelecimento estabelecimento;
    private Integer status;
    private Fornecedor fornecedor;
    private Cliente cliente;
    /**
     * The estimated delivery time is kept as a String, and nothing here parses it into a number of
     * minutes.
     */
    private String minutosPrevisaoEntrega;
    private FormaPagamento formaPagamento;
    /**
     * valorTotal and valorDesconto start at 0.0, so callers that add them get zero rather than an
     * unboxing NullPointerException. taxaEntrega, troco and descontoFormaPagamento have no default
     * and stay null until set.
     */
    private Double valorTotal = 0d;
    private Double valorDesconto = 0d;
    private String endereco;
    private String observacao;
    private String telefoneCliente;
    private CupomDesconto desconto;
    private String codigoErro;
    /**
     * This field keeps its 0.0 default and is still serialized through getValorEntrega.
     * taxaEntrega is a separate field, and nothing here copies one into the other.
     */
    @Deprecated
    private Double valorEntrega = 0d;
    /**
     * The field is primitive, so it reads false when the JSON omits it, and the is-prefixed getter
     * gives it the JSON key entregaImediata.
     */
    private boolean entregaImediata;
    private String entregaAgendada;
    private Double taxaEntrega;
    /**
     * The structured address is held apart from the free-text endereco string, and setting one
     * leaves the other unchanged. Its JSON key is end, taken from getEnd.
     */
    private Endereco end;
    private Double troco;
    private List<ItemPedido> itens;
    private Long idCartelaCompleta;
    private Long idAvaliacao;

    private Double descontoFormaPagamento;
    /**
     * This field is excluded from JSON in both directions and starts at 4. It is read and written
     * only through obterTipoDescontoSelecionado and definirTipoDesconto, whose names Jackson does
     * not treat as accessors.
     */
    @JsonIgnore
    private int tipoDesconto = 4;

    private CartaoCreditoCliente cartaoCreditoCliente;
    private FaturaCartaoOnline faturaCartaoOnline;

    private String tokenCartaoCredito;

    private String cpfTitular;

    private Calendar dataRealizacao;

    private Integer tipoPedido;

    /**
     * The constructor sets the same defaults the field initializers already give, so totals start
     * at 0.0 and tipoDesconto at 4.
     */
    public Pedido() {
        valorTotal = 0d;
        valorDesconto = 0d;
        valorEntrega = 0d;
        tipoDesconto = 4;
    }

    public FaturaCartaoOnline getFaturaCartaoOnline() {
        return faturaCartaoOnline;
    }

    public void setFaturaCartaoOnline(FaturaCartaoOnline faturaCartaoOnline) {
        this.faturaCartaoOnline = faturaCartaoOnline;
    }

    public String getTelefoneCliente() {
        return telefoneCliente;
    }

    public void setTelefoneCliente(String telefoneCliente) {
        this.telefoneCliente = telefoneCliente;
    }

    public Calendar getDataRealizacao() {
        return dataRealizacao;
    }

    public void setDataRealizacao(Calendar dataRealizacao) {
        this.dataRealizacao = dataRealizacao;
    }

    public Integer getTipoPedido() {
        return tipoPedido;
    }

    public void setTipoPedido(Integer tipoPedido) {
        this.tipoPedido = tipoPedido;
    }

    public void definirTipoDesconto(int tipoDesconto) {
        this.tipoDesconto = tipoDesconto;
    }

    public int obterTipoDescontoSelecionado() {
        return tipoDesconto;
    }

    public String getCpfTitular() {
        return cpfTitular;
    }

    public void setCpfTitular(String cpfTitular) {
        this.cpfTitular = cpfTitular;
    }

    public String getTokenCartaoCredito() {
        return tokenCartaoCredito;
    }

    public void setTokenCartaoCredito(String tokenCartaoCredito) {
        this.tokenCartaoCredito = tokenCartaoCredito;
    }

    public Long getIdAvaliacao() {
        return idAvaliacao;
    }

    public void setIdAvaliacao(Long idAvaliacao) {
        this.idAvaliacao = idAvaliacao;
    }

    public Long getIdCartelaCompleta() {
        return idCartelaCompleta;
    }

    public void setIdCartelaCompleta(Long idCartelaCompleta) {
        this.idCartelaCompleta = idCartelaCompleta;
    }

    public Double getDescontoFormaPagamento() {
        return descontoFormaPagamento;
    }

    public void setDescontoFormaPagamento(Double descontoFormaPagamento) {
        this.descontoFormaPagamento = descontoFormaPagamento;
    }

    /**
     * Implements the identifier accessor declared by DTO, backed by this class's own id field.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Double getTaxaEntrega() {
        return taxaEntrega;
    }

    public void setTaxaEntrega(Double taxaEntrega) {
        this.taxaEntrega = taxaEntrega;
    }

    public Double getTroco() {
        return troco;
    }

    public void setTroco(Double troco) {
        this.troco = troco;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public String getCodigoErro() {
        return codigoErro;
    }

    public void setCodigoErro(String codigoErro) {
        this.codigoErro = codigoErro;
    }

    public CupomDesconto getDesconto() {
        return desconto;
    }

    public void setDesconto(CupomDesconto desconto) {
        this.desconto = desconto;
    }

    public String getEntregaAgendada() {
        return entregaAgendada;
    }

    public void setEntregaAgendada(String entregaAgendada) {
        this.entregaAgendada = entregaAgendada;
    }

    public boolean isEntregaImediata() {
        return entregaImediata;
    }

    public void setEntregaImediata(boolean entregaImediata) {
        this.entregaImediata = entregaImediata;
    }

    public FormaPagamento getFormaPagamento() {
        return formaPagamento;
    }

    public void setFormaPagamento(FormaPagamento formaPagamento) {
        this.formaPagamento = formaPagamento;
    }

    public Fornecedor getFornecedor() {
        return fornecedor;
    }

    public void setFornecedor(Fornecedor fornecedor) {
        this.fornecedor = fornecedor;
    }

    public List<ItemPedido> getItens() {
        return itens;
    }

    public void setItens(List<ItemPedido> itens) {
        this.itens = itens;
    }

    /**
     * Reads and writes mensagem, a field inherited from DTO rather than declared here.
     */
    @Override
    public String getMensagem() {
        return mensagem;
    }

    @Override
    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public String getMinutosPrevisaoEntrega() {
        return minutosPrevisaoEntrega;
    }

    public void setMinutosPrevisaoEntrega(String minutosPrevisaoEntrega) {
        this.minutosPrevisaoEntrega = minutosPrevisaoEntrega;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Double getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(Double valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public Double getValorEntrega() {
        return valorEntrega;
    }

    public void setValorEntrega(Double valorEntrega) {
        this.valorEntrega = valorEntrega;
    }

    /**
     * Returns the stored total as it was set. Nothing here recomputes it from itens, valorDesconto
     * or taxaEntrega.
     */
    public Double getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(Double valorTotal) {
        this.valorTotal = valorTotal;
    }

    public Endereco getEnd() {
        return end;
    }

    public void setEnd(Endereco end) {
        this.end = end;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public Estabelecimento getEstabelecimento() {
        return estabelecimento;
    }

    public void setEstabelecimento(Estabelecimento estabelecimento) {
        this.estabelecimento = estabelecimento;
    }

    public CartaoCreditoCliente getCartaoCreditoCliente() {
        return cartaoCreditoCliente;
    }

    public void setCartaoCreditoCliente(CartaoCreditoCliente cartaoCreditoCliente) {
        this.cartaoCreditoCliente = cartaoCreditoCliente;
    }

}
