/*
 * Process-wide holder of shared app state. A single lazily created instance exposes plain get/set
 * pairs for the current order, order lists, addresses, establishments, payment methods, app
 * metadata and styling. Nothing is validated or copied: each getter returns exactly the reference
 * last set, and object fields stay null until something sets them. Sharing one instance lets
 * screens and services hand data to each other. For example, PedidoService.finalizarService stores
 * its finished order in pedidoService for other code to read.
 */
package br.com.pelvoria.exageradofriedchicken.utils;

import android.graphics.Typeface;

import br.com.pelvoria.exageradofriedchicken.model.AplicativoDados;
import br.com.pelvoria.exageradofriedchicken.model.Bairro;
import br.com.pelvoria.exageradofriedchicken.model.CestaPedido;
import br.com.pelvoria.exageradofriedchicken.model.ClienteFiel;
import br.com.pelvoria.exageradofriedchicken.model.ConfirmarProduto;
import br.com.pelvoria.exageradofriedchicken.model.CoresAplicativo;
import br.com.pelvoria.exageradofriedchicken.model.Endereco;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.FormaPagamento;
import br.com.pelvoria.exageradofriedchicken.model.OpcoesTemp;
import br.com.pelvoria.exageradofriedchicken.model.Pedido;
import br.com.pelvoria.exageradofriedchicken.model.PedidoAnterior;
import br.com.pelvoria.exageradofriedchicken.model.ProdutosEscolhidos;
import br.com.pelvoria.exageradofriedchicken.model.SituacaoPedido;

import java.util.List;
import java.util.Set;

public class ApplicationContext {

    /**
     * Static and mutable, so one value is shared by the whole process, independently of which
     * instance getInstance currently returns.
     */
    public static boolean isTest = false;

    /**
     * Object-valued state starts null and stays null until its setter runs; callers must handle
     * null for anything not yet loaded.
     */
    private Pedido pedido;
    private List<Pedido> pedidos;
    private PedidoAnterior pedidoAnterior;
    /**
     * Written by PedidoService.finalizarService with the order that ended tracking. It keeps the
     * last such order until replaced, so the value alone does not show which service run produced
     * it.
     */
    private Pedido pedidoService;
    private FormaPagamento formaPagamento;
    private Endereco enderecoPrincipal;
    private Endereco enderecoSimples;
    private Estabelecimento estabelecimentoSimples;
    private List<Bairro> listaBairros;
    private List<Endereco> enderecoList;
    private List<Estabelecimento> listaEstabelecimentos;
    /**
     * Held alongside enderecoList and enderecoPrincipal as an independent reference; setting one
     * of these fields never updates the others.
     */
    private Set<Endereco> enderecoSet;
    private List<FormaPagamento> formasPagamento;
    private OpcoesTemp opcoesTemp;
    private Typeface font;
    private ProdutosEscolhidos produtosEscolhidos;
    private SituacaoPedido situacaoPedido;
    private ConfirmarProduto confirmarProduto;
    private CestaPedido cestaPedido;

    /**
     * String settings default to the empty string rather than null, so they can be concatenated or
     * compared before anything sets them.
     */
    private String plataforma = "";
    private String appNome = "";
    private String versaoApp = "";
    /**
     * Defaults to false and changes only through setAppFalsoApresentacao.
     */
    private boolean appFalsoApresentacao = false;
    private String tokenHeaderUsuario = "";

    private EstabelecimentoClassCache estabelecimentoClassCache;
    private CoresAplicativo coresAplicativo;
    private ClienteFiel clienteFiel;
    private AplicativoDados aplicativoDados;

    /**
     * Getter and setter for the order finished by PedidoService. The setter stores the reference
     * without copying, so later changes to that Pedido object show through the getter.
     */
    public Pedido getPedidoService() {
        return pedidoService;
    }

    public void setPedidoService(Pedido pedidoService) {
        this.pedidoService = pedidoService;
    }

    /**
     * PedidoAnterior is a distinct type from Pedido and is stored apart from pedido and pedidos.
     */
    public PedidoAnterior getPedidoAnterior() {
        return pedidoAnterior;
    }

    public void setPedidoAnterior(PedidoAnterior pedidoAnterior) {
        this.pedidoAnterior = pedidoAnterior;
    }

    public Endereco getEnderecoSimples() {
        return enderecoSimples;
    }

    public void setEnderecoSimples(Endereco enderecoSimples) {
        this.enderecoSimples = enderecoSimples;
    }

    public List<Bairro> getListaBairros() {
        return listaBairros;
    }

    public void setListaBairros(List<Bairro> listaBairros) {
        this.listaBairros = listaBairros;
    }

    public List<Endereco> getEnderecoList() {
        return enderecoList;
    }

    public void setEnderecoList(List<Endereco> enderecoList) {
        this.enderecoList = enderecoList;
    }

    public Estabelecimento getEstabelecimentoSimples() {
        return estabelecimentoSimples;
    }

    public void setEstabelecimentoSimples(Estabelecimento estabelecimentoSimples) {
        this.estabelecimentoSimples = estabelecimentoSimples;
    }

    public List<Estabelecimento> getListaEstabelecimentos() {
        return listaEstabelecimentos;
    }

    public void setListaEstabelecimentos(List<Estabelecimento> listaEstabelecimentos) {
        this.listaEstabelecimentos = listaEstabelecimentos;
    }

    public Set<Endereco> getEnderecoSet() {
        return enderecoSet;
    }

    public void setEnderecoSet(Set<Endereco> enderecoSet) {
        this.enderecoSet = enderecoSet;
    }

    public List<FormaPagamento> getFormasPagamento() {
        return formasPagamento;
    }

    public void setFormasPagamento(List<FormaPagamento> formasPagamento) {
        this.formasPagamento = formasPagamento;
    }

    public OpcoesTemp getOpcoesTemp() {
        return opcoesTemp;
    }

    public void setOpcoesTemp(OpcoesTemp opcoesTemp) {
        this.opcoesTemp = opcoesTemp;
    }

    public ProdutosEscolhidos getProdutosEscolhidos() {
        return produtosEscolhidos;
    }

    public void setProdutosEscolhidos(ProdutosEscolhidos produtosEscolhidos) {
        this.produtosEscolhidos = produtosEscolhidos;
    }

    public SituacaoPedido getSituacaoPedido() {
        return situacaoPedido;
    }

    public void setSituacaoPedido(SituacaoPedido situacaoPedido) {
        this.situacaoPedido = situacaoPedido;
    }

    public ConfirmarProduto getConfirmarProduto() {
        return confirmarProduto;
    }

    public void setConfirmarProduto(ConfirmarProduto confirmarProduto) {
        this.confirmarProduto = confirmarProduto;
    }

    public CestaPedido getCestaPedido() {
        return cestaPedido;
    }

    public void setCestaPedido(CestaPedido cestaPedido) {
        this.cestaPedido = cestaPedido;
    }

    public FormaPagamento getFormaPagamento() {
        return formaPagamento;
    }

    public void setFormaPagamento(FormaPagamento formaPagamento) {
        this.formaPagamento = formaPagamento;
    }

    public Pedido getPedido() {
        return pedido;
    }

    public void setPedido(Pedido pedido) {
        this.pedido = pedido;
    }

    public List<Pedido> getPedidos() {
        return pedidos;
    }

    public void setPedidos(List<Pedido> pedidos) {
        this.pedidos = pedidos;
    }

    public Typeface getFont() {
        return font;
    }

    public void setFont(Typeface font) {
        this.font = font;
    }

    /**
     * The only reference to the shared instance; it is read and replaced only through getInstance
     * and setInstance.
     */
    private static ApplicationContext instance;

    /**
     * Creates the instance on the first call and returns the same object afterwards. After
     * setInstance(null), the next call builds a fresh instance with default values, so earlier
     * state is no longer reachable here.
     */
    public static ApplicationContext getInstance() {
        if (instance == null) instance = new ApplicationContext();

        return instance;
    }

    /**
     * Replaces the shared instance and returns the argument. Any state held by the previous
     * instance stays with that object, and callers of getInstance see only the replacement from
     * then on.
     */
    public static ApplicationContext setInstance(ApplicationContext instance1) {
        return instance = instance1;
    }

    /**
     * Returns the token exactly as last set; it starts as an empty string and is neither trimmed
     * nor checked here.
     */
    public String getTokenHeaderUsuario() {
        return tokenHeaderUsuario;
    }

    public void setTokenHeaderUsuario(String tokenHeaderUsuario) {
        this.tokenHeaderUsuario = tokenHeaderUsuario;
    }

    public boolean isAppFalsoApresentacao() {
        return appFalsoApresentacao;
    }

    public void setAppFalsoApresentacao(boolean appFalsoApresentacao) {
        this.appFalsoApresentacao = appFalsoApresentacao;
    }

    /**
     * Cache object set from outside and returned as is; it is null until
     * setEstabelecimentoClassCache runs.
     */
    public EstabelecimentoClassCache getEstabelecimentoClassCache() {
        return estabelecimentoClassCache;
    }

    public void setEstabelecimentoClassCache(EstabelecimentoClassCache estabelecimentoClassCache) {
        this.estabelecimentoClassCache = estabelecimentoClassCache;
    }

    public String getPlataforma() {
        return plataforma;
    }

    public void setPlataforma(String plataforma) {
        this.plataforma = plataforma;
    }

    public String getAppNome() {
        return appNome;
    }

    public void setAppNome(String appNome) {
        this.appNome = appNome;
    }

    public String getVersaoApp() {
        return versaoApp;
    }

    public void setVersaoApp(String versaoApp) {
        this.versaoApp = versaoApp;
    }

    public AplicativoDados getAplicativoDados() {
        return aplicativoDados;
    }

    public void setAplicativoDados(AplicativoDados aplicativoDados) {
        this.aplicativoDados = aplicativoDados;
    }

    public ClienteFiel getClienteFiel() {
        return clienteFiel;
    }

    public void setClienteFiel(ClienteFiel clienteFiel) {
        this.clienteFiel = clienteFiel;
    }

    public CoresAplicativo getCoresAplicativo() {
        return coresAplicativo;
    }

    public void setCoresAplicativo(CoresAplicativo coresAplicativo) {
        this.coresAplicativo = coresAplicativo;
    }

    /**
     * Principal address, stored independently of enderecoSimples and the address collections; it
     * is null until set.
     */
    public Endereco getEnderecoPrincipal() {
        return enderecoPrincipal;
    }

    public void setEnderecoPrincipal(Endereco enderecoPrincipal) {
        this.enderecoPrincipal = enderecoPrincipal;
    }
}
