/*
 * Models one store as read from JSON: a flat set of properties with getters and setters that
 * Jackson fills through the no-argument constructor. Identity rests on id alone. equals and
 * hashCode let callers match two separately built instances of the same store, and fall back to
 * object identity while id is null. List fields such as formasPagamento and banners are stored and
 * returned by reference, so callers share them with this object.
 */
package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * With ignoreUnknown set, JSON keys that match no property are dropped instead of failing the
 * whole read, so new keys in the input do not break deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Estabelecimento extends DTO {

    private Long id;
    private String nome;
    private String endereco;
    /**
     * The primitive boolean fields here default to false when the JSON omits them, so a missing
     * flag cannot be told apart from an explicit false.
     */
    private boolean possuiPedidoMesa;
    private boolean online;
    private String telefone;
    private boolean possuiEntrega;
    private String urlLogo;
    /**
     * Integer, Double, String and List fields stay null when the JSON omits them, so unboxing or
     * iterating them needs a null check.
     */
    private Integer tipoCardapio;
    private String urlSite;
    private String urlPromocao;
    private boolean permiteRetiradaBalcao;
    /**
     * Explicitly false, the same as the default, so an instance built empty or from JSON without
     * this key counts as served.
     */
    private boolean naoAtendido = false;
    private String abreAs;
    private List<Long> idsEnderecosAtendidos;
    private Integer precoMedio;
    private Integer tempoEntrega;
    private String latitude;
    private String longitude;
    private String imagemDescricaoPromocao;
    private boolean possuiDelivery;
    private Double mediaNotaAvaliacaoEstabelecimento;
    private List<String> opcoesEntrega;
    private String horariosAtendidos;
    private List<FormaPagamento> formasPagamento;
    private String descricaoEstabelecimento;
    private String distancia;
    private String urlinstagram;
    private String urlfacebook;
    private String categoria;
    private String tempoEntregaTexto;
    private List<String> banners;
    private String numeroWhatsapp;

    /**
     * Jackson uses this constructor: it builds the object empty and then calls the setters.
     */
    public Estabelecimento() {
    }

    /**
     * Sets only id, name, address and logo, and every other field keeps its default of null or
     * false. Because id is set here, equals and hashCode already match by id for objects built
     * this way.
     */
    public Estabelecimento(Long id, String nome, String endereco, String urlLogo) {
        this.id = id;
        this.nome = nome;
        this.endereco = endereco;
        this.urlLogo = urlLogo;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * store. The same holds for every list getter here.
     */
    public List<String> getBanners() {
        return banners;
    }

    public String getNumeroWhatsapp() {
        return numeroWhatsapp;
    }

    public void setNumeroWhatsapp(String numeroWhatsapp) {
        this.numeroWhatsapp = numeroWhatsapp;
    }

    public void setBanners(List<String> banners) {
        this.banners = banners;
    }

    public boolean isPossuiDelivery() {
        return possuiDelivery;
    }

    public void setPossuiDelivery(boolean possuiDelivery) {
        this.possuiDelivery = possuiDelivery;
    }

    public Double getMediaNotaAvaliacaoEstabelecimento() {
        return mediaNotaAvaliacaoEstabelecimento;
    }

    public void setMediaNotaAvaliacaoEstabelecimento(Double mediaNotaAvaliacaoEstabelecimento) {
        this.mediaNotaAvaliacaoEstabelecimento = mediaNotaAvaliacaoEstabelecimento;
    }

    public List<String> getOpcoesEntrega() {
        return opcoesEntrega;
    }

    public void setOpcoesEntrega(List<String> opcoesEntrega) {
        this.opcoesEntrega = opcoesEntrega;
    }

    public String getHorariosAtendidos() {
        return horariosAtendidos;
    }

    public void setHorariosAtendidos(String horariosAtendidos) {
        this.horariosAtendidos = horariosAtendidos;
    }

    public List<FormaPagamento> getFormasPagamento() {
        return formasPagamento;
    }

    public void setFormasPagamento(List<FormaPagamento> formasPagamento) {
        this.formasPagamento = formasPagamento;
    }

    public String getDescricaoEstabelecimento() {
        return descricaoEstabelecimento;
    }

    public void setDescricaoEstabelecimento(String descricaoEstabelecimento) {
        this.descricaoEstabelecimento = descricaoEstabelecimento;
    }

    public String getDistancia() {
        return distancia;
    }

    public void setDistancia(String distancia) {
        this.distancia = distancia;
    }

    /**
     * Jackson derives the property name urlinstagram, all lower case, from this getter pair, and
     * default matching is case-sensitive, so the input must use that exact spelling.
     */
    public String getUrlinstagram() {
        return urlinstagram;
    }

    public void setUrlinstagram(String urlinstagram) {
        this.urlinstagram = urlinstagram;
    }

    public String getUrlfacebook() {
        return urlfacebook;
    }

    public void setUrlfacebook(String urlfacebook) {
        this.urlfacebook = urlfacebook;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getTempoEntregaTexto() {
        return tempoEntregaTexto;
    }

    public void setTempoEntregaTexto(String tempoEntregaTexto) {
        this.tempoEntregaTexto = tempoEntregaTexto;
    }

    public String getImagemDescricaoPromocao() {
        return imagemDescricaoPromocao;
    }

    public void setImagemDescricaoPromocao(String imagemDescricaoPromocao) {
        this.imagemDescricaoPromocao = imagemDescricaoPromocao;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * The same field that equals and hashCode compare.
     */
    @Override
    public Long getId() {
        return id;
    }

    /**
     * Changing id on an instance already held as a HashSet element or HashMap key changes its hash
     * code, so that entry can no longer be found. Set the id before inserting the object.
     */
    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getUrlSite() {
        return urlSite;
    }

    public void setUrlSite(String urlSite) {
        this.urlSite = urlSite;
    }

    public String getUrlPromocao() {
        return urlPromocao;
    }

    public void setUrlPromocao(String urlPromocao) {
        this.urlPromocao = urlPromocao;
    }

    public boolean isNaoAtendido() {
        return naoAtendido;
    }

    public void setNaoAtendido(boolean naoAtendido) {
        this.naoAtendido = naoAtendido;
    }

    public String getAbreAs() {
        return abreAs;
    }

    public void setAbreAs(String abreAs) {
        this.abreAs = abreAs;
    }

    public List<Long> getIdsEnderecosAtendidos() {
        return idsEnderecosAtendidos;
    }

    public void setIdsEnderecosAtendidos(List<Long> idsEnderecosAtendidos) {
        this.idsEnderecosAtendidos = idsEnderecosAtendidos;
    }

    public Integer getPrecoMedio() {
        return precoMedio;
    }

    public void setPrecoMedio(Integer precoMedio) {
        this.precoMedio = precoMedio;
    }

    public Integer getTempoEntrega() {
        return tempoEntrega;
    }

    public void setTempoEntrega(Integer tempoEntrega) {
        this.tempoEntrega = tempoEntrega;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public boolean isPossuiEntrega() {
        return possuiEntrega;
    }

    public void setPossuiEntrega(boolean possuiEntrega) {
        this.possuiEntrega = possuiEntrega;
    }

    public boolean isPossuiPedidoMesa() {
        return possuiPedidoMesa;
    }

    public void setPossuiPedidoMesa(boolean possuiPedidoMesa) {
        this.possuiPedidoMesa = possuiPedidoMesa;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getUrlLogo() {
        return urlLogo;
    }

    public void setUrlLogo(String urlLogo) {
        this.urlLogo = urlLogo;
    }

    public Integer getTipoCardapio() {
        return tipoCardapio;
    }

    public void setTipoCardapio(Integer tipoCardapio) {
        this.tipoCardapio = tipoCardapio;
    }

    public boolean isPermiteRetiradaBalcao() {
        return permiteRetiradaBalcao;
    }

    public void setPermiteRetiradaBalcao(boolean permiteRetiradaBalcao) {
        this.permiteRetiradaBalcao = permiteRetiradaBalcao;
    }

    /** The same store when the ids match: the callers find the client's own instance of an order's store by it. */
    @Override
    public boolean equals(Object o) {
        // Because the check uses instanceof, a subclass instance with the same id compares equal.
        // A null id on this side makes only the same reference equal, even when the other object
        // also has a null id.
        return this == o || (o instanceof Estabelecimento && id != null && id.equals(((Estabelecimento) o).id));
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal ids give equal hashes, and without an id each instance gets
        // its identity hash, since equals then accepts only the same reference. For example, two
        // stores with id 7L both hash to Long.valueOf(7).hashCode(), which is 7.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
