package br.com.pelvoria.exageradofriedchicken.view;

import java.io.Serializable;

/**
 * Body of the phone-code sign-in (POST clientefiel/oauth/Autenticar): the phone, the code the
 * user typed and, when the phone has several accounts, the chosen client's id (null otherwise).
 * The answer is the list of clients of that phone.
 */
public class TokenCliente implements Serializable {

    /**
     * Null for a phone with a single account. It is set only after the user picks one of several
     * clients.
     */
    private Long idCliente;
    private String appName;
    private String telefone;
    /**
     * The code exactly as the user typed it in the six fields. The server checks it against the
     * code it sent.
     */
    private String codigoAcesso;

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long idCliente) {
        this.idCliente = idCliente;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getCodigoAcesso() {
        return codigoAcesso;
    }

    public void setCodigoAcesso(String codigoAcesso) {
        this.codigoAcesso = codigoAcesso;
    }
}
