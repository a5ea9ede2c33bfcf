/*
 * Plain serializable bean whose field and accessor names become the JSON keys of the token
 * request. Nothing is computed here; callers fill every value.
 */
package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Body of the Iugu payment_token request: the account id, the method "credit_card" and the card
 * data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CartaoOnline implements Serializable {

    /**
     * The underscore is part of the JSON key derived from this name, so renaming the field or its
     * accessors changes the key that is sent.
     */
    private String account_id;
    private String method;
    private Data data;
    /**
     * Primitive, so it is false unless the caller sets it.
     */
    private boolean test;

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }
}
