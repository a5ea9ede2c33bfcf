package br.com.pelvoria.exageradofriedchicken.model;

import java.io.Serializable;

/**
 * Body of the card verification-charge calls (ObterValoresCobrancaVerificacao and
 * ConfirmarCobrancaVerificacao). The fields are public and written directly by the caller; the JSON
 * names are the field names.
 */
public class ConfirmacaoCobrancaVo implements Serializable {

    /**
     * Jackson auto-detects public fields, so renaming one of these renames its JSON property.
     */
    public Long clienteId;
    public Long cartaoId;
    /**
     * valueInt of the amount the client picked; null when only the amounts are requested.
     */
    public Integer valorSelecionadoInteiro;
}
