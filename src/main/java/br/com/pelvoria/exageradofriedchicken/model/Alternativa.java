package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A chosen option of a question (RespostaPergunta "opcao"). The app never fills it in; only the
 * id identifies it. Unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Alternativa {

    /**
     * The only field, so this object reads and writes nothing but the id.
     */
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
