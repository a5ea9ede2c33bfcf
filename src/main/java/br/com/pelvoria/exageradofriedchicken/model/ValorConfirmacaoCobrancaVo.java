package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One of the amounts offered to confirm the verification charge of a card: valueString is shown and
 * valueInt is sent back when the client picks it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ValorConfirmacaoCobrancaVo implements Serializable {

    private Integer valueInt;
    private String valueString;

    public Integer getValueInt() {
        return valueInt;
    }

    public void setValueInt(Integer valueInt) {
        this.valueInt = valueInt;
    }

    public String getValueString() {
        return valueString;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }
}
