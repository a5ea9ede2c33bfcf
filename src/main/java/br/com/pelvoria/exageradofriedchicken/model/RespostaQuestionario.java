/*
 * Holds one customer's filled-in questionnaire at an establishment: when answering began and the
 * list of RespostaPergunta answers. Jackson maps it through its accessors and ignores unknown
 * keys.
 */
package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Calendar;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RespostaQuestionario extends DTO {

    private Long id;
    /**
     * The start time is a Calendar stored by reference, exactly as it was passed to the setter.
     */
    private Calendar dataHoraInicioResposta;
    /**
     * Each RespostaPergunta also has its own questionario field, and this class does not keep the
     * two in step.
     */
    private List<RespostaPergunta> respostas;
    private Cliente cliente;
    private Estabelecimento estabelecimento;
    private Questionario questionario;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Calendar getDataHoraInicioResposta() {
        return dataHoraInicioResposta;
    }

    public void setDataHoraInicioResposta(Calendar dataHoraInicioResposta) {
        this.dataHoraInicioResposta = dataHoraInicioResposta;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public List<RespostaPergunta> getRespostas() {
        return respostas;
    }

    public void setRespostas(List<RespostaPergunta> respostas) {
        this.respostas = respostas;
    }

    public Estabelecimento getEstabelecimento() {
        return estabelecimento;
    }

    public void setEstabelecimento(Estabelecimento estabelecimento) {
        this.estabelecimento = estabelecimento;
    }

    public Questionario getQuestionario() {
        return questionario;
    }

    public void setQuestionario(Questionario questionario) {
        this.questionario = questionario;
    }
}
