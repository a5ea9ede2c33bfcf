package br.com.pelvoria.exageradofriedchicken.model;

import java.io.Serializable;

/**
 * Base of the objects the server answers: a non-null, non-zero codErro marks a business error
 * whose text is in mensagem.
 */
public abstract class DTO implements Serializable {

    private Integer codErro;
    protected String mensagem;

    public Integer getCodErro() {
        return codErro;
    }

    public void setCodErro(Integer codErro) {
        this.codErro = codErro;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public void adicionarMensagem(String mensagem) {
        // An empty or null current message is replaced instead of being prefixed with a newline.
        // Example: null plus "A" gives "A"; then "B" gives "A\nB".
        this.mensagem = this.mensagem == null || this.mensagem.isEmpty() ? mensagem : this.mensagem + "\n" + mensagem;
    }

    public abstract Long getId();

    public abstract void setId(Long id);
}
