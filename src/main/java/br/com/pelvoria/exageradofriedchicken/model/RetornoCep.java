package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Answer of the CEP lookup. A blank logradouro with no bairros means the CEP was not found; a
 * non-empty bairros list makes the app ask the customer which neighbourhood. Unknown JSON
 * properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RetornoCep {

    private String cep;
    private String logradouro;
    private String bairro;
    /**
     * The city name.
     */
    private String localidade;
    private String uf;
    private boolean bairroEspecifico;
    private List<Bairro> bairros;

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public void setLogradouro(String logradouro) {
        this.logradouro = logradouro;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getLocalidade() {
        return localidade;
    }

    public void setLocalidade(String localidade) {
        this.localidade = localidade;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public boolean isBairroEspecifico() {
        return bairroEspecifico;
    }

    public void setBairroEspecifico(boolean bairroEspecifico) {
        this.bairroEspecifico = bairroEspecifico;
    }

    public List<Bairro> getBairros() {
        return bairros;
    }

    public void setBairros(List<Bairro> bairros) {
        this.bairros = bairros;
    }
}
