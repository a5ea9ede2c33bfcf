/*
 * Holds eighteen screen colours as packed ARGB ints (alpha in the top byte, then red, green and
 * blue), each in its own field with a getter and setter that store and return it unchanged.
 * Nothing here validates, converts or links one field to another, so each colour reads back
 * exactly what its own setter last stored.
 */
package br.com.pelvoria.exageradofriedchicken.model;

/**
 * The app's colours as Android colour ints, built at start from the colour strings of
 * AplicativoDados (an unreadable colour becomes black). Local only, never sent or received.
 */
public class CoresAplicativo {

    /**
     * Every field is a primitive int that starts at 0 before its setter runs. 0 in ARGB is alpha
     * 0, fully transparent, which is not the opaque black 0xFF000000, so a colour that is never
     * set draws nothing instead of drawing black.
     */
    private int corBackgroundPrimeiroAcesso;
    private int corBackgroundGeral;
    private int corBackgroundSplash;
    private int corBackgroundCardapio;
    private int corBackgroundCategoria;
    private int corBackgroundBarraEndereco;
    private int corTextoDestaque;
    private int corTitulos;
    private int corSubtitulos;
    /**
     * Opaque colours carry alpha 0xFF in the top byte, so they are negative as Java ints: opaque
     * red 0xFFFF0000 is stored as -65536, and a negative value here is normal.
     */
    private int corPadrao;
    private int corPadraoSecundaria;
    private int corFonteBotoes;
    private int corPreco;
    private int corBotoesCabecalho;
    private int corBackgroundCabecalho;
    private int corBotoesRodape;
    private int corRodape;
    private int corItemSelecionadoRodape;

    /**
     * Returns the int as stored, ready for Android methods that take a colour int, such as
     * View.setBackgroundColor.
     */
    public int getCorBackgroundPrimeiroAcesso() {
        return corBackgroundPrimeiroAcesso;
    }

    /**
     * Accepts any int without checks, because every 32-bit value is a valid ARGB colour; passing 0
     * makes this colour transparent.
     */
    public void setCorBackgroundPrimeiroAcesso(int corBackgroundPrimeiroAcesso) {
        this.corBackgroundPrimeiroAcesso = corBackgroundPrimeiroAcesso;
    }

    public int getCorBackgroundGeral() {
        return corBackgroundGeral;
    }

    public void setCorBackgroundGeral(int corBackgroundGeral) {
        this.corBackgroundGeral = corBackgroundGeral;
    }

    public int getCorBackgroundSplash() {
        return corBackgroundSplash;
    }

    public void setCorBackgroundSplash(int corBackgroundSplash) {
        this.corBackgroundSplash = corBackgroundSplash;
    }

    public int getCorBackgroundCardapio() {
        return corBackgroundCardapio;
    }

    public void setCorBackgroundCardapio(int corBackgroundCardapio) {
        this.corBackgroundCardapio = corBackgroundCardapio;
    }

    public int getCorBackgroundCategoria() {
        return corBackgroundCategoria;
    }

    public void setCorBackgroundCategoria(int corBackgroundCategoria) {
        this.corBackgroundCategoria = corBackgroundCategoria;
    }

    public int getCorBackgroundBarraEndereco() {
        return corBackgroundBarraEndereco;
    }

    public void setCorBackgroundBarraEndereco(int corBackgroundBarraEndereco) {
        this.corBackgroundBarraEndereco = corBackgroundBarraEndereco;
    }

    public int getCorTextoDestaque() {
        return corTextoDestaque;
    }

    public void setCorTextoDestaque(int corTextoDestaque) {
        this.corTextoDestaque = corTextoDestaque;
    }

    public int getCorTitulos() {
        return corTitulos;
    }

    public void setCorTitulos(int corTitulos) {
        this.corTitulos = corTitulos;
    }

    public int getCorSubtitulos() {
        return corSubtitulos;
    }

    public void setCorSubtitulos(int corSubtitulos) {
        this.corSubtitulos = corSubtitulos;
    }

    public int getCorPadrao() {
        return corPadrao;
    }

    public void setCorPadrao(int corPadrao) {
        this.corPadrao = corPadrao;
    }

    public int getCorPadraoSecundaria() {
        return corPadraoSecundaria;
    }

    public void setCorPadraoSecundaria(int corPadraoSecundaria) {
        this.corPadraoSecundaria = corPadraoSecundaria;
    }

    public int getCorFonteBotoes() {
        return corFonteBotoes;
    }

    public void setCorFonteBotoes(int corFonteBotoes) {
        this.corFonteBotoes = corFonteBotoes;
    }

    public int getCorPreco() {
        return corPreco;
    }

    public void setCorPreco(int corPreco) {
        this.corPreco = corPreco;
    }

    public int getCorBotoesCabecalho() {
        return corBotoesCabecalho;
    }

    public void setCorBotoesCabecalho(int corBotoesCabecalho) {
        this.corBotoesCabecalho = corBotoesCabecalho;
    }

    public int getCorBackgroundCabecalho() {
        return corBackgroundCabecalho;
    }

    public void setCorBackgroundCabecalho(int corBackgroundCabecalho) {
        this.corBackgroundCabecalho = corBackgroundCabecalho;
    }

    public int getCorBotoesRodape() {
        return corBotoesRodape;
    }

    public void setCorBotoesRodape(int corBotoesRodape) {
        this.corBotoesRodape = corBotoesRodape;
    }

    public int getCorRodape() {
        return corRodape;
    }

    public void setCorRodape(int corRodape) {
        this.corRodape = corRodape;
    }

    /**
     * Read and written like the others. No field falls back to another, so this one stays 0 unless
     * its own setter is called.
     */
    public int getCorItemSelecionadoRodape() {
        return corItemSelecionadoRodape;
    }

    public void setCorItemSelecionadoRodape(int corItemSelecionadoRodape) {
        this.corItemSelecionadoRodape = corItemSelecionadoRodape;
    }
}
