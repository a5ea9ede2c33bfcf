/*
 * Holds one application's look-and-behaviour settings as a mutable JSON-mapped bean: colour
 * strings, image URLs, screen texts, payment and cashback tokens, menu and button slots, and
 * feature flags. Jackson builds it through the default constructor and then calls the setters, so
 * any field initializer acts as the default for a key the JSON leaves out. Almost every accessor
 * just reads or writes its own field. The exceptions are isPossuiFidelidade and isPossuiCachback,
 * which compute their result from apenasDelivery and tokenCashBack. Nothing checks that related
 * flags agree with each other.
 */
package br.com.pelvoria.exageradofriedchicken.model;

import br.com.pelvoria.exageradofriedchicken.utils.Util;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Because unknown JSON keys are skipped rather than rejected, a payload with extra settings still
 * deserializes and the extra keys are dropped silently.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AplicativoDados extends DTO {
    private String projectName;
    /**
     * Backs the getId and setId overrides of DTO, so this class keeps its own id.
     */
    private Long id;
    //Relativo ao IUGU
    private String tokenIuguId;
    /**
     * Stored and returned as given; nothing in this class parses or checks the IUGU values.
     */
    private String tokenIuguCabecalho;

    /**
     * The field name starts with a capital letter, but the JSON key comes from getCorSubtitulos
     * and setCorSubtitulos. Under default Jackson visibility that key is corSubtitulos.
     */
    private String CorSubtitulos;

    //Cashback
    private String tokenCashBack;

    /**
     * This and the colour fields after it are plain strings with no format check. Whatever the
     * JSON holds, including null, is returned unchanged.
     */
    private String textPesquisaColor;
    private String corTextoDestaque;
    private String corFundoCardapio;
    private String corFundoMenuSelecionado;
    private String corCategoriaCardapio;
    private String corPreco;
    /**
     * The field's name begins with "is". Under default Jackson visibility the JSON key comes from
     * the accessors instead: exibirTodasUnidadesNoDelivery. A JSON key spelled like the field is
     * therefore treated as unknown and dropped.
     */
    private boolean isExibirTodasUnidadesNoDelivery;

    private String corCabecalho;
    private String corRodape;


    private String corBotoesCabecalho;
    private String corBotoesRodape;
    private String corFonteBotoes;
    private String corBarraEndereco;

    private String corTextoPremio;




    private String corBackground;
    private String corBackgroundSplash;
    private String corBackgroundPrimeiroAcesso;

    private String corTitulosLabelPadrao;


    private String corPadrao;
    private String corPadraoSecundaria;



    /**
     * As an unset primitive this starts as false, unlike the delivery and display flags below that
     * have explicit initializers.
     */
    private boolean permiteEscolherPagamentoMesa;

    private String textoSobre;

    /**
     * Four of these flags default to true: possuiDelivery, exibirRepetirPedido,
     * exibirBotaoCarimbar and exibirMenuSuperior. A payload that omits one of them leaves it
     * switched on. The flags initialised to false stay off unless the JSON sets them.
     */
    private boolean possuiDelivery = true;
    /**
     * isPossuiFidelidade reads this flag as well as isApenasDelivery, so setting it to true also
     * makes isPossuiFidelidade return false.
     */
    private boolean apenasDelivery = false;
    private boolean exibirLogoNaSplash = false;
    private boolean exibirDesenvolvidoPor = false;
    private boolean exibirRepetirPedido = true;
    private boolean exibirLupa = false;
    /**
     * Neither setter adjusts apenasRetiradaNaLoja, so the two counter-pickup flags can hold any
     * combination.
     */
    private boolean permiteRetiradaBalcao = false;
    private boolean cardapioEmGrid;
    /**
     * Holds a nested PromocaoFidelidade that Jackson deserializes from the matching JSON object.
     * It stays null when the key is absent.
     */
    private PromocaoFidelidade promocaoPrincipal;

    //Altera acao dos botoes
    private String ACAO1 = null;
    /**
     * Under Jackson's default naming the leading capitals of getACAO1 and its siblings are
     * lowercased, so the JSON keys are acao1 through acao5. The same rule applies to the MENU
     * slots. All of them stay null until a setter receives a value.
     */
    private String ACAO2 = null;
    private String ACAO3 = null;
    private String ACAO4 = null;
    private String ACAO5 = null;

    //Imagens customizadas
    private String urlLogo;
    private String urlImagemCabecalho;
    private String urlBotaoCarimbar;
    private String urlSelo;
    private String urlSplash;
    private String urlImgAindaNaoTemSelo;
    private String urlImgTelaSelos;
    private String urlImgTelaPromocao;
    private String urlImgBaner;
    private String urlRodape;
    /**
     * Defaults to true, so the button is shown unless the payload sends false.
     */
    private boolean exibirBotaoCarimbar = true;
    private boolean exibirMenuSuperior = true;
    /**
     * Five slots like the ACAO ones, set independently. A missing key leaves that slot null, so
     * callers must handle any gap in the sequence.
     */
    private String MENU1 = null;
    private String MENU2 = null;
    private String MENU3 = null;
    private String MENU4 = null;
    private String MENU5 = null;

    private String fraseTelaSelos;
    private String fraseTelaPromocao;
    private String fraseCartelaCompleta;

    /**
     * Boxed Integer, so it is null when the JSON omits it. A caller that unboxes it must check for
     * null first.
     */
    private Integer design;

    private String appNome;

    private String urlImagemDelivery;
    private String urlImagemLojas;
    private String urlImagemComSelo;

    /**
     * Email config
     */
    private String enderecoRemetenteEmail;
    /**
     * These two sender fields and the footer are returned unchanged; this class applies no check
     * to the address format.
     */
    private String nomeRemetenteEmail;
    private String rodapeEmail;

    /**
     * Layout
     */
    private boolean exibirMesmoFundoTodasAsTelas = false;

    /**
     * The setters do not link this URL to exibirMesmoFundoTodasAsTelas. A true flag with a null
     * URL is possible.
     */
    private String urlFundoGenerico;
    private String contatoSuporteApp;

    /**
     * The lowercase "w" in the field name carries into the accessors, so the JSON key is
     * urlwebView.
     */
    private String urlwebView;
    private boolean webViewNavegador;

    /**
     * Telefone Cartao de Credito
     */
    private boolean validarTelefoneCartaoCredito = false;
    /**
     * permiteLoginTelefone, loginApenasTelefone and cpfObrigatorio are set independently.
     * loginApenasTelefone can be true while permiteLoginTelefone is false.
     */
    private boolean permiteLoginTelefone;
    private boolean loginApenasTelefone = false;

    private boolean cpfObrigatorio;

    /**
     * Defaults to false, so this stays off unless the payload enables it.
     */
    private boolean enviarSmsPeloFirebase = false;

    //Promocao indicacao
    private String textoPromocaoIndicacao;

    private String textoConvidarAmigos;
    /**
     * Jackson treats this field and its isPossuiFidelidade and setPossuiFidelidade accessors as
     * one property. The ignore keeps possuiFidelidade out of both JSON output and input.
     */
    @JsonIgnore
    private boolean possuiFidelidade = true;
    /**
     * The same property-wide ignore applies here. The computed isPossuiCachback value is not
     * written to JSON, and an incoming possuiCachback key is not applied.
     */
    @JsonIgnore
    private boolean possuiCachback = false;
    private boolean apenasRetiradaNaLoja = false;
    /**
     * A primitive initialised to -1, so a payload without this key leaves -1 rather than 0.
     * Callers comparing build numbers see -1 below any non-negative build.
     */
    private int versaoBuildMinimaApp = -1;

    /**
     * Boxed like design, so it is null when absent and must be null-checked before unboxing.
     */
    private Integer telaPrincipalAplicativo;

    /**
     * Five icone slots in parallel with the five MENU and ACAO slots, each independent and null
     * until set.
     */
    private String icone1;
    private String icone2;
    private String icone3;
    private String icone4;
    private String icone5;

    /**
     * Returns the "is"-prefixed field. This getter and its setter are what Jackson maps, under the
     * key exibirTodasUnidadesNoDelivery.
     */
    public boolean isExibirTodasUnidadesNoDelivery() {
        return isExibirTodasUnidadesNoDelivery;
    }

    public void setExibirTodasUnidadesNoDelivery(boolean exibirTodasUnidadesNoDelivery) {
        isExibirTodasUnidadesNoDelivery = exibirTodasUnidadesNoDelivery;
    }

    /**
     * Returns -1 when no value was supplied, because of the field initializer.
     */
    public int getVersaoBuildMinimaApp() {
        return versaoBuildMinimaApp;
    }

    public void setVersaoBuildMinimaApp(int versaoBuildMinimaApp) {
        this.versaoBuildMinimaApp = versaoBuildMinimaApp;
    }

    public boolean isApenasRetiradaNaLoja() {
        return apenasRetiradaNaLoja;
    }

    public void setApenasRetiradaNaLoja(boolean apenasRetiradaNaLoja) {
        this.apenasRetiradaNaLoja = apenasRetiradaNaLoja;
    }

    public Integer getTelaPrincipalAplicativo() {
        return telaPrincipalAplicativo;
    }

    public void setTelaPrincipalAplicativo(Integer telaPrincipalAplicativo) {
        this.telaPrincipalAplicativo = telaPrincipalAplicativo;
    }

    public String getFraseCartelaCompleta() {
        return fraseCartelaCompleta;
    }

    public void setFraseCartelaCompleta(String fraseCartelaCompleta) {
        this.fraseCartelaCompleta = fraseCartelaCompleta;
    }

    public String getContatoSuporteApp() {
        return contatoSuporteApp;
    }

    public void setContatoSuporteApp(String contatoSuporteApp) {
        this.contatoSuporteApp = contatoSuporteApp;
    }

    /**
     * Computes the result from isApenasDelivery instead of reading possuiFidelidade, and returns
     * its negation. For example, apenasDelivery true gives false, and the default false gives
     * true.
     */
    public boolean isPossuiFidelidade() {
        return !isApenasDelivery();
    }

    /**
     * Derived from the cashback token: returns the negation of Util.isNullOrEmpty(tokenCashBack).
     * Setting a token through setTokenCashBack therefore changes this result without touching
     * possuiCachback.
     */
    public boolean isPossuiCachback() {
        return !Util.isNullOrEmpty(tokenCashBack);
    }

    public boolean isEnviarSmsPeloFirebase() {
        return enviarSmsPeloFirebase;
    }

    public void setEnviarSmsPeloFirebase(boolean enviarSmsPeloFirebase) {
        this.enviarSmsPeloFirebase = enviarSmsPeloFirebase;
    }

    /**
     * Stores the value in possuiFidelidade. What isPossuiFidelidade returns is decided only by
     * apenasDelivery, so change that flag to change the result.
     */
    public void setPossuiFidelidade(boolean possuiFidelidade) {
        this.possuiFidelidade = possuiFidelidade;
    }

    /**
     * Stores into possuiCachback. isPossuiCachback answers from tokenCashBack alone, so assign a
     * token to change that answer.
     */
    public void setPossuiCachback(boolean possuiCachback) {
        this.possuiCachback = possuiCachback;
    }

    public boolean isLoginApenasTelefone() {
        return loginApenasTelefone;
    }

    public void setLoginApenasTelefone(boolean loginApenasTelefone) {
        this.loginApenasTelefone = loginApenasTelefone;
    }

    public String getTokenCashBack() {
        return tokenCashBack;
    }

    /**
     * This token drives isPossuiCachback. Storing a value for which Util.isNullOrEmpty is false
     * makes that method report true.
     */
    public void setTokenCashBack(String tokenCashBack) {
        this.tokenCashBack = tokenCashBack;
    }

    public boolean isExibirMesmoFundoTodasAsTelas() {
        return exibirMesmoFundoTodasAsTelas;
    }

    public String getUrlFundoGenerico() {
        return urlFundoGenerico;
    }

    public void setUrlFundoGenerico(String urlFundoGenerico) {
        this.urlFundoGenerico = urlFundoGenerico;
    }

    public void setExibirMesmoFundoTodasAsTelas(boolean exibirMesmoFundoTodasAsTelas) {
        this.exibirMesmoFundoTodasAsTelas = exibirMesmoFundoTodasAsTelas;
    }

    public boolean isValidarTelefoneCartaoCredito() {
        return validarTelefoneCartaoCredito;
    }

    public void setValidarTelefoneCartaoCredito(boolean validarTelefoneCartaoCredito) {
        this.validarTelefoneCartaoCredito = validarTelefoneCartaoCredito;
    }

    public boolean isPermiteLoginTelefone() {
        return permiteLoginTelefone;
    }

    public void setPermiteLoginTelefone(boolean permiteLoginTelefone) {
        this.permiteLoginTelefone = permiteLoginTelefone;
    }

    public boolean isCpfObrigatorio() {
        return cpfObrigatorio;
    }

    public void setCpfObrigatorio(boolean cpfObrigatorio) {
        this.cpfObrigatorio = cpfObrigatorio;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getTokenIuguCabecalho() {
        return tokenIuguCabecalho;
    }

    public void setTokenIuguCabecalho(String tokenIuguCabecalho) {
        this.tokenIuguCabecalho = tokenIuguCabecalho;
    }

    public String getTokenIuguId() {
        return tokenIuguId;
    }

    public void setTokenIuguId(String tokenIuguId) {
        this.tokenIuguId = tokenIuguId;
    }

    /**
     * Overrides the DTO accessor so callers working through the DTO type see this class's own id
     * field.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public boolean isPermiteEscolherPagamentoMesa() {
        return permiteEscolherPagamentoMesa;
    }

    public void setPermiteEscolherPagamentoMesa(boolean permiteEscolherPagamentoMesa) {
        this.permiteEscolherPagamentoMesa = permiteEscolherPagamentoMesa;
    }

    public PromocaoFidelidade getPromocaoPrincipal() {
        return promocaoPrincipal;
    }

    /**
     * Keeps the given PromocaoFidelidade reference as passed; the method itself makes no copy.
     */
    public void setPromocaoPrincipal(PromocaoFidelidade promocaoPrincipal) {
        this.promocaoPrincipal = promocaoPrincipal;
    }

    public String getEnderecoRemetenteEmail() {
        return enderecoRemetenteEmail;
    }

    public void setEnderecoRemetenteEmail(String enderecoRemetenteEmail) {
        this.enderecoRemetenteEmail = enderecoRemetenteEmail;
    }

    public String getNomeRemetenteEmail() {
        return nomeRemetenteEmail;
    }

    public void setNomeRemetenteEmail(String nomeRemetenteEmail) {
        this.nomeRemetenteEmail = nomeRemetenteEmail;
    }

    public String getRodapeEmail() {
        return rodapeEmail;
    }

    public void setRodapeEmail(String rodapeEmail) {
        this.rodapeEmail = rodapeEmail;
    }

    public String getTextPesquisaColor() {
        return textPesquisaColor;
    }

    public void setTextPesquisaColor(String textPesquisaColor) {
        this.textPesquisaColor = textPesquisaColor;
    }

    public String getCorTextoDestaque() {
        return corTextoDestaque;
    }

    public void setCorTextoDestaque(String corTextoDestaque) {
        this.corTextoDestaque = corTextoDestaque;
    }

    public String getCorBackground() {
        return corBackground;
    }

    public void setCorBackground(String corBackground) {
        this.corBackground = corBackground;
    }

    public String getCorBackgroundSplash() {
        return corBackgroundSplash;
    }

    public void setCorBackgroundSplash(String corBackgroundSplash) {
        this.corBackgroundSplash = corBackgroundSplash;
    }

    public boolean isExibirRepetirPedido() {
        return exibirRepetirPedido;
    }

    public void setExibirRepetirPedido(boolean exibirRepetirPedido) {
        this.exibirRepetirPedido = exibirRepetirPedido;
    }

    public String getCorBackgroundPrimeiroAcesso() {
        return corBackgroundPrimeiroAcesso;
    }

    public void setCorBackgroundPrimeiroAcesso(String corBackgroundPrimeiroAcesso) {
        this.corBackgroundPrimeiroAcesso = corBackgroundPrimeiroAcesso;
    }

    public String getCorTitulosLabelPadrao() {
        return corTitulosLabelPadrao;
    }

    public void setCorTitulosLabelPadrao(String corTitulosLabelPadrao) {
        this.corTitulosLabelPadrao = corTitulosLabelPadrao;
    }

    public String getCorCabecalho() {
        return corCabecalho;
    }

    public void setCorCabecalho(String corCabecalho) {
        this.corCabecalho = corCabecalho;
    }

    public String getCorRodape() {
        return corRodape;
    }

    public void setCorRodape(String corRodape) {
        this.corRodape = corRodape;
    }

    public String getCorTextoPremio() {
        return corTextoPremio;
    }

    public void setCorTextoPremio(String corTextoPremio) {
        this.corTextoPremio = corTextoPremio;
    }

    public String getCorBotoesRodape() {
        return corBotoesRodape;
    }

    public void setCorBotoesRodape(String corBotoesRodape) {
        this.corBotoesRodape = corBotoesRodape;
    }

    public String getCorBotoesCabecalho() {
        return corBotoesCabecalho;
    }

    public void setCorBotoesCabecalho(String corBotoesCabecalho) {
        this.corBotoesCabecalho = corBotoesCabecalho;
    }

    public String getCorPadrao() {
        return corPadrao;
    }

    public void setCorPadrao(String corPadrao) {
        this.corPadrao = corPadrao;
    }

    public String getCorPadraoSecundaria() {
        return corPadraoSecundaria;
    }

    public void setCorPadraoSecundaria(String corPadraoSecundaria) {
        this.corPadraoSecundaria = corPadraoSecundaria;
    }

    public String getTextoSobre() {
        return textoSobre;
    }

    public void setTextoSobre(String textoSobre) {
        this.textoSobre = textoSobre;
    }

    public boolean isPossuiDelivery() {
        return possuiDelivery;
    }

    /**
     * Independent of apenasDelivery. possuiDelivery false with apenasDelivery true is accepted as
     * is.
     */
    public void setPossuiDelivery(boolean possuiDelivery) {
        this.possuiDelivery = possuiDelivery;
    }

    public boolean isApenasDelivery() {
        return apenasDelivery;
    }

    /**
     * Changing this flag also flips isPossuiFidelidade, which returns its negation.
     */
    public void setApenasDelivery(boolean apenasDelivery) {
        this.apenasDelivery = apenasDelivery;
    }

    public boolean isExibirLogoNaSplash() {
        return exibirLogoNaSplash;
    }

    public void setExibirLogoNaSplash(boolean exibirLogoNaSplash) {
        this.exibirLogoNaSplash = exibirLogoNaSplash;
    }

    public boolean isExibirDesenvolvidoPor() {
        return exibirDesenvolvidoPor;
    }

    public void setExibirDesenvolvidoPor(boolean exibirDesenvolvidoPor) {
        this.exibirDesenvolvidoPor = exibirDesenvolvidoPor;
    }

    public boolean isExibirLupa() {
        return exibirLupa;
    }

    public void setExibirLupa(boolean exibirLupa) {
        this.exibirLupa = exibirLupa;
    }

    public boolean isPermiteRetiradaBalcao() {
        return permiteRetiradaBalcao;
    }

    public void setPermiteRetiradaBalcao(boolean permiteRetiradaBalcao) {
        this.permiteRetiradaBalcao = permiteRetiradaBalcao;
    }

    public String getTextoPromocaoIndicacao() {
        return textoPromocaoIndicacao;
    }

    public void setTextoPromocaoIndicacao(String textoPromocaoIndicacao) {
        this.textoPromocaoIndicacao = textoPromocaoIndicacao;
    }

    public String getTextoConvidarAmigos() {
        return textoConvidarAmigos;
    }

    public void setTextoConvidarAmigos(String textoConvidarAmigos) {
        this.textoConvidarAmigos = textoConvidarAmigos;
    }

    /**
     * The getter's capitalised name yields the JSON key acao1 under Jackson's default naming, not
     * ACAO1.
     */
    public String getACAO1() {
        return ACAO1;
    }

    public void setACAO1(String ACAO1) {
        this.ACAO1 = ACAO1;
    }

    public String getACAO2() {
        return ACAO2;
    }

    public void setACAO2(String ACAO2) {
        this.ACAO2 = ACAO2;
    }

    public String getACAO3() {
        return ACAO3;
    }

    public void setACAO3(String ACAO3) {
        this.ACAO3 = ACAO3;
    }

    public String getACAO4() {
        return ACAO4;
    }

    public void setACAO4(String ACAO4) {
        this.ACAO4 = ACAO4;
    }

    public String getACAO5() {
        return ACAO5;
    }

    public void setACAO5(String ACAO5) {
        this.ACAO5 = ACAO5;
    }

    public String getUrlLogo() {
        return urlLogo;
    }

    public void setUrlLogo(String urlLogo) {
        this.urlLogo = urlLogo;
    }

    public String getUrlImagemCabecalho() {
        return urlImagemCabecalho;
    }

    public void setUrlImagemCabecalho(String urlImagemCabecalho) {
        this.urlImagemCabecalho = urlImagemCabecalho;
    }

    public String getUrlBotaoCarimbar() {
        return urlBotaoCarimbar;
    }

    public void setUrlBotaoCarimbar(String urlBotaoCarimbar) {
        this.urlBotaoCarimbar = urlBotaoCarimbar;
    }

    public String getUrlSelo() {
        return urlSelo;
    }

    public void setUrlSelo(String urlSelo) {
        this.urlSelo = urlSelo;
    }

    public String getUrlSplash() {
        return urlSplash;
    }

    public void setUrlSplash(String urlSplash) {
        this.urlSplash = urlSplash;
    }

    public String getUrlImgAindaNaoTemSelo() {
        return urlImgAindaNaoTemSelo;
    }

    public void setUrlImgAindaNaoTemSelo(String urlImgAindaNaoTemSelo) {
        this.urlImgAindaNaoTemSelo = urlImgAindaNaoTemSelo;
    }

    public String getUrlImgTelaSelos() {
        return urlImgTelaSelos;
    }

    public void setUrlImgTelaSelos(String urlImgTelaSelos) {
        this.urlImgTelaSelos = urlImgTelaSelos;
    }

    public String getUrlImgTelaPromocao() {
        return urlImgTelaPromocao;
    }

    public void setUrlImgTelaPromocao(String urlImgTelaPromocao) {
        this.urlImgTelaPromocao = urlImgTelaPromocao;
    }

    public String getUrlImgBaner() {
        return urlImgBaner;
    }

    public void setUrlImgBaner(String urlImgBaner) {
        this.urlImgBaner = urlImgBaner;
    }

    public String getUrlRodape() {
        return urlRodape;
    }

    public void setUrlRodape(String urlRodape) {
        this.urlRodape = urlRodape;
    }

    public boolean isExibirBotaoCarimbar() {
        return exibirBotaoCarimbar;
    }

    public void setExibirBotaoCarimbar(boolean exibirBotaoCarimbar) {
        this.exibirBotaoCarimbar = exibirBotaoCarimbar;
    }

    public boolean isExibirMenuSuperior() {
        return exibirMenuSuperior;
    }

    public void setExibirMenuSuperior(boolean exibirMenuSuperior) {
        this.exibirMenuSuperior = exibirMenuSuperior;
    }

    /**
     * Mapped to the JSON key menu1 by the same lowercasing rule as the ACAO accessors.
     */
    public String getMENU1() {
        return MENU1;
    }

    public void setMENU1(String MENU1) {
        this.MENU1 = MENU1;
    }

    public String getMENU2() {
        return MENU2;
    }

    public void setMENU2(String MENU2) {
        this.MENU2 = MENU2;
    }

    public String getMENU3() {
        return MENU3;
    }

    public void setMENU3(String MENU3) {
        this.MENU3 = MENU3;
    }

    public String getMENU4() {
        return MENU4;
    }

    public void setMENU4(String MENU4) {
        this.MENU4 = MENU4;
    }

    public String getCorCategoriaCardapio() {
        return corCategoriaCardapio;
    }

    public void setCorCategoriaCardapio(String corCategoriaCardapio) {
        this.corCategoriaCardapio = corCategoriaCardapio;
    }

    /**
     * Returns null when no design was supplied; callers must check before unboxing.
     */
    public Integer getDesign() {
        return design;
    }

    public void setDesign(Integer design) {
        this.design = design;
    }

    public String getAppNome() {
        return appNome;
    }

    public void setAppNome(String appNome) {
        this.appNome = appNome;
    }

    public String getFraseTelaPromocao() {
        return fraseTelaPromocao;
    }

    public void setFraseTelaPromocao(String fraseTelaPromocao) {
        this.fraseTelaPromocao = fraseTelaPromocao;
    }

    public String getFraseTelaSelos() {
        return fraseTelaSelos;
    }

    public void setFraseTelaSelos(String fraseTelaSelos) {
        this.fraseTelaSelos = fraseTelaSelos;
    }

    public String getCorFonteBotoes() {
        return corFonteBotoes;
    }

    public void setCorFonteBotoes(String corFonteBotoes) {
        this.corFonteBotoes = corFonteBotoes;
    }

    public String getCorBarraEndereco() {
        return corBarraEndereco;
    }

    public void setCorBarraEndereco(String corBarraEndereco) {
        this.corBarraEndereco = corBarraEndereco;
    }

    public String getCorFundoMenuSelecionado() {
        return corFundoMenuSelecionado;
    }

    public void setCorFundoMenuSelecionado(String corFundoMenuSelecionado) {
        this.corFundoMenuSelecionado = corFundoMenuSelecionado;
    }

    public String getCorFundoCardapio() {
        return corFundoCardapio;
    }

    public void setCorFundoCardapio(String corFundoCardapio) {
        this.corFundoCardapio = corFundoCardapio;
    }

    public String getCorPreco() {
        return corPreco;
    }

    public void setCorPreco(String corPreco) {
        this.corPreco = corPreco;
    }

    public String getUrlImagemDelivery() {
        return urlImagemDelivery;
    }

    public void setUrlImagemDelivery(String urlImagemDelivery) {
        this.urlImagemDelivery = urlImagemDelivery;
    }

    public String getUrlImagemLojas() {
        return urlImagemLojas;
    }

    public void setUrlImagemLojas(String urlImagemLojas) {
        this.urlImagemLojas = urlImagemLojas;
    }

    public String getUrlImagemComSelo() {
        return urlImagemComSelo;
    }

    public void setUrlImagemComSelo(String urlImagemComSelo) {
        this.urlImagemComSelo = urlImagemComSelo;
    }

    /**
     * Returns the URL exactly as stored; this class checks neither its presence nor its form. The
     * separate webViewNavegador flag is set on its own.
     */
    public String getUrlwebView() {
        return urlwebView;
    }

    public void setUrlwebView(String urlwebView) {
        this.urlwebView = urlwebView;
    }

    public boolean isWebViewNavegador() {
        return webViewNavegador;
    }

    public void setWebViewNavegador(boolean webViewNavegador) {
        this.webViewNavegador = webViewNavegador;
    }

    /**
     * Reads the capitalised field. Through this getter the JSON property is corSubtitulos.
     */
    public String getCorSubtitulos() {
        return CorSubtitulos;
    }

    /**
     * The parameter name differs from the field only by case, so the assignment works without
     * this. If the parameter were renamed to CorSubtitulos, the line would assign the parameter to
     * itself.
     */
    public void setCorSubtitulos(String corSubtitulos) {
        CorSubtitulos = corSubtitulos;
    }

    public boolean isCardapioEmGrid() {
        return cardapioEmGrid;
    }

    public void setCardapioEmGrid(boolean cardapioEmGrid) {
        this.cardapioEmGrid = cardapioEmGrid;
    }

    /**
     * Same mapping as the other MENU accessors; the JSON key is menu5.
     */
    public String getMENU5() {
        return MENU5;
    }

    public void setMENU5(String MENU5) {
        this.MENU5 = MENU5;
    }

    public String getIcone1() {
        return icone1;
    }

    public void setIcone1(String icone1) {
        this.icone1 = icone1;
    }

    public String getIcone2() {
        return icone2;
    }

    public void setIcone2(String icone2) {
        this.icone2 = icone2;
    }

    public String getIcone3() {
        return icone3;
    }

    public void setIcone3(String icone3) {
        this.icone3 = icone3;
    }

    public String getIcone4() {
        return icone4;
    }

    public void setIcone4(String icone4) {
        this.icone4 = icone4;
    }

    /**
     * The last of the icone slots. It is returned unchanged and is null when the payload omits it.
     */
    public String getIcone5() {
        return icone5;
    }

    public void setIcone5(String icone5) {
        this.icone5 = icone5;
    }
}
