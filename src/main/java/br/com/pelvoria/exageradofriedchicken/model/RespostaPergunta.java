/*
 * Holds one answer to a questionnaire question, with room for a chosen alternative, a Likert value
 * or free text. Nothing here enforces that only one of these is filled.
 */
package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RespostaPergunta {

    private Long id;
    private Pergunta pergunta;
    private Alternativa alternativa;
    /**
     * The value is boxed, so an unanswered Likert item stays null rather than 0.
     */
    private Integer likert;
    private String respostaTexto;
    private Questionario questionario;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Pergunta getPergunta() {
        return pergunta;
    }

    public void setPergunta(Pergunta pergunta) {
        this.pergunta = pergunta;
    }

    /**
     * The alternativa field is exposed as opcao, so its JSON key is opcao. Because unknown keys
     * are ignored, a payload that sends alternativa is skipped silently.
     */
    public Alternativa getOpcao() {
        return alternativa;
    }

    public void setOpcao(Alternativa alternativa) {
        this.alternativa = alternativa;
    }

    public Integer getLikert() {
        return likert;
    }

    public void setLikert(Integer likert) {
        this.likert = likert;
    }

    public String getRespostaTexto() {
        return respostaTexto;
    }

    public void setRespostaTexto(String respostaTexto) {
        this.respostaTexto = respostaTexto;
    }

    public Questionario getQuestionario() {
        return questionario;
    }

    public void setQuestionario(Questionario questionario) {
        this.questionario = questionario;
    }

}
