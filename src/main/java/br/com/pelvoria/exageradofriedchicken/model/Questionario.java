/*
 * Holds a questionnaire's id and its questions. The id accessors override DTO's, so the id is read
 * from and written to this class's own field.
 */
package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * An establishment's rating questionnaire. Unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Questionario extends DTO {

    private Long id;
    /**
     * The list is kept in the order the JSON gives, and it is null when the JSON omits it.
     */
    private List<Pergunta> perguntas;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public List<Pergunta> getPerguntas() {
        return perguntas;
    }

    public void setPerguntas(List<Pergunta> perguntas) {
        this.perguntas = perguntas;
    }
}
