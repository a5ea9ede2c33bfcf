/*
 * Models a loyalty stamp: its code, whether it is used or printed, a status, and when it was
 * generated and assigned to a card, plus that assignment time as text. Jackson binds it through
 * its accessors and skips unknown keys.
 */
package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Calendar;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SeloFidelidade extends DTO {

    /**
     * Six origin codes, 0 through 5, are shared as static ints. This class never reads them, and
     * no field here is declared to hold one.
     */
    public static int SELO_IMPRESSO = 0;
    public static int SELO_ELETRONICO = 1;
    public static int SELO_GERADO_ADMIN = 2;
    public static int SELO_BRINDE_INDICACAO = 3;
    public static int SELO_BRINDE_AVALIACAO = 4;
    public static int SELO_GERACAO_MULTIPLA = 5;

    private Long id;
    /**
     * A new stamp starts unused, unprinted and with status 0. status is boxed, so JSON can still
     * set it to null.
     */
    private boolean usado = false;
    private Integer status = 0;
    private boolean impresso;
    private String codigo;
    private Calendar dataHoraAtribuicaoCartela;
    private Calendar dataHoraGeracao;
    /**
     * The text form of the card assignment time is set on its own. Nothing here derives it from
     * dataHoraAtribuicaoCartela or keeps the two equal.
     */
    private String dataHoraAtribuicaoTexto;

    public String getDataHoraAtribuicaoTexto() {
        return dataHoraAtribuicaoTexto;
    }

    public void setDataHoraAtribuicaoTexto(String dataHoraAtribuicaoTexto) {
        this.dataHoraAtribuicaoTexto = dataHoraAtribuicaoTexto;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public boolean isUsado() {
        return usado;
    }

    public void setUsado(boolean usado) {
        this.usado = usado;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public boolean isImpresso() {
        return impresso;
    }

    public void setImpresso(boolean impresso) {
        this.impresso = impresso;
    }

    public Calendar getDataHoraAtribuicaoCartela() {
        return dataHoraAtribuicaoCartela;
    }

    public void setDataHoraAtribuicaoCartela(Calendar dataHoraAtribuicaoCartela) {
        this.dataHoraAtribuicaoCartela = dataHoraAtribuicaoCartela;
    }

    public Calendar getDataHoraGeracao() {
        return dataHoraGeracao;
    }

    public void setDataHoraGeracao(Calendar dataHoraGeracao) {
        this.dataHoraGeracao = dataHoraGeracao;
    }
}
