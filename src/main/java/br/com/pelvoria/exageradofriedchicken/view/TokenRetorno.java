package br.com.pelvoria.exageradofriedchicken.view;

import br.com.pelvoria.exageradofriedchicken.model.DTO;

/**
 * Answer of the phone-code requests (clientefiel/oauth/GerarChaveTelefone*): access_token is the
 * code sent to the phone, which the app compares with what the user types. A refused request
 * comes back with codErro and mensagem instead, which is why this is a DTO. It has no id.
 */
public class TokenRetorno extends DTO {

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    @Override
    public Long getId() {
        // The answer carries no id. setId drops any value, so an id in the answer is ignored.
        return null;
    }

    @Override
    public void setId(Long id) {}
}
