package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The login session: the app sends the customer and location, and the server answers with the
 * customer plus everything shown after login (establishments, loyalty cards, gifts, coupons,
 * notifications and the cashback balance). Unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClienteFiel extends DTO {

    /**
     * Implements the id of DTO; the session's own id, separate from the customer's id inside
     * cliente.
     */
    private Long id;
    private Cliente cliente;
    private Localizacao localizacao;
    private List<Estabelecimento> estabelecimentos;
    /**
     * Changed in place by the app (a card is moved to the front), so it must be a mutable list.
     */
    private List<CartelaCliente> cartelas;
    private List<Brinde> brindes;
    /**
     * The last coupon of the list is the one shown on the home screen.
     */
    private List<CupomDesconto> cupons;
    /**
     * Establishment categories; when not null the home screen groups the establishments by them.
     */
    private List<String> categorias;
    private List<Notificacao> notificacoes;
    /**
     * Formatted balance, such as "R$ 12,50".
     */
    private String saldoCashBack;
    private String msgCashBack;
    private String extratoCashBack;
    /**
     * Primitive, so a response without this property leaves it false.
     */
    private boolean possuiPedidoMesa;
    private String appNome;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public Localizacao getLocalizacao() {
        return localizacao;
    }

    public void setLocalizacao(Localizacao localizacao) {
        this.localizacao = localizacao;
    }

    public List<Estabelecimento> getEstabelecimentos() {
        return estabelecimentos;
    }

    public void setEstabelecimentos(List<Estabelecimento> estabelecimentos) {
        this.estabelecimentos = estabelecimentos;
    }

    public List<CartelaCliente> getCartelas() {
        return cartelas;
    }

    /**
     * Keeps the given list itself. A list that cannot be changed makes the app's in-place reorder
     * of cards throw UnsupportedOperationException.
     */
    public void setCartelas(List<CartelaCliente> cartelas) {
        this.cartelas = cartelas;
    }

    public List<Brinde> getBrindes() {
        return brindes;
    }

    public void setBrindes(List<Brinde> brindes) {
        this.brindes = brindes;
    }

    /**
     * Reordering this list changes which coupon the home screen shows, since the last element is
     * the one taken.
     */
    public List<CupomDesconto> getCupons() {
        return cupons;
    }

    public void setCupons(List<CupomDesconto> cupons) {
        this.cupons = cupons;
    }

    public List<String> getCategorias() {
        return categorias;
    }

    /**
     * Only null turns the grouping off. An empty list is not null and still switches the home
     * screen to grouped mode.
     */
    public void setCategorias(List<String> categorias) {
        this.categorias = categorias;
    }

    public List<Notificacao> getNotificacoes() {
        return notificacoes;
    }

    public void setNotificacoes(List<Notificacao> notificacoes) {
        this.notificacoes = notificacoes;
    }

    public String getSaldoCashBack() {
        return saldoCashBack;
    }

    public void setSaldoCashBack(String saldoCashBack) {
        this.saldoCashBack = saldoCashBack;
    }

    public String getMsgCashBack() {
        return msgCashBack;
    }

    public void setMsgCashBack(String msgCashBack) {
        this.msgCashBack = msgCashBack;
    }

    public String getExtratoCashBack() {
        return extratoCashBack;
    }

    public void setExtratoCashBack(String extratoCashBack) {
        this.extratoCashBack = extratoCashBack;
    }

    public boolean isPossuiPedidoMesa() {
        return possuiPedidoMesa;
    }

    public void setPossuiPedidoMesa(boolean possuiPedidoMesa) {
        this.possuiPedidoMesa = possuiPedidoMesa;
    }

    public String getAppNome() {
        return appNome;
    }

    public void setAppNome(String appNome) {
        this.appNome = appNome;
    }
}
