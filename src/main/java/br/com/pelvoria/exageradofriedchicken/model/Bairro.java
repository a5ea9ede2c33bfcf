package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A neighbourhood offered by the CEP lookup when the CEP covers more than one. Its city and the
 * city's state come nested, as in {"nome", "cidade": {"nome", "estado": {"sigla"}}}. Unknown JSON
 * properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Bairro {

    private String nome;
    private Cidade cidade;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Cidade getCidade() {
        return cidade;
    }

    public void setCidade(Cidade cidade) {
        this.cidade = cidade;
    }

    /**
     * Static, so Jackson can build a Cidade without an enclosing Bairro instance.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Cidade {

        /**
         * Every field here may be null when the JSON leaves it out; readers check before use.
         */
        private String nome;
        /**
         * May be null; the app then falls back to the CEP's uf.
         */
        private Estado estado;

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public Estado getEstado() {
            return estado;
        }

        public void setEstado(Estado estado) {
            this.estado = estado;
        }
    }

    /**
     * Static for the same reason as Cidade; only the state's sigla is read.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Estado {

        private String sigla;

        public String getSigla() {
            return sigla;
        }

        public void setSigla(String sigla) {
            this.sigla = sigla;
        }
    }
}
