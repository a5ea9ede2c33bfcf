package br.com.pelvoria.exageradofriedchicken.model;

/**
 * One message of the chat screen. Local only, never sent or received.
 */
public class ConversaChat {

    /**
     * No Serializable and no Jackson annotations, matching its local-only use.
     */
    private String mensagem;
    /**
     * Name of who wrote the message.
     */
    private String donoMensagem;
    /**
     * True for a message received by the customer, false for one the customer sent.
     */
    private boolean recebida;

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public String getDonoMensagem() {
        return donoMensagem;
    }

    public void setDonoMensagem(String donoMensagem) {
        this.donoMensagem = donoMensagem;
    }

    /**
     * Primitive, so a new message counts as sent by the customer (false) until setRecebida(true).
     */
    public boolean isRecebida() {
        return recebida;
    }

    public void setRecebida(boolean recebida) {
        this.recebida = recebida;
    }
}
