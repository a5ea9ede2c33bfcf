package br.com.pelvoria.exageradofriedchicken.helper;

/**
 * One entry of the profile menu: id is the action key the menu dispatches on (e.g. "SAIR",
 * "EDITAR_DADOS"), nome the label shown and imagem the drawable resource id of its icon.
 */
public class ObjectNameImage {

    private String id;
    private String nome;
    private int imagem;

    /**
     * All three fields are set only here and have no setters, so an entry never changes after it
     * is built.
     */
    public ObjectNameImage(String id, String nome, int imagem) {
        this.id = id;
        this.nome = nome;
        this.imagem = imagem;
    }

    public String getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public int getImagem() {
        return imagem;
    }
}
