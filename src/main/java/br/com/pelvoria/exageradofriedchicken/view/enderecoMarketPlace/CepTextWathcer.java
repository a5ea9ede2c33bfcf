/*
 * Watches the CEP field and strips spaces, dots and hyphens from each change. When exactly 8
 * characters remain, it asks the presenter to look up the address. When more remain, it trims the
 * field back to 8.
 */
package br.com.pelvoria.exageradofriedchicken.view.enderecoMarketPlace;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class CepTextWathcer implements TextWatcher {

    private EnderecoMarketPlacePresenter presenter;
    private EditText txtCep;

    CepTextWathcer(EditText txtCep, EnderecoMarketPlacePresenter presenter){
        this.presenter = presenter ;
        this.txtCep = txtCep ;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // For example, "12.345-678" becomes "12345678", which has length 8 and starts the lookup.
        // Shorter text, including an empty field, does nothing.
        String cep = sequence.toString()
                .replace(" ", "")
                .replace(".", "")
                .replace("-", "");
        if (cep.length() == 8) {
            presenter.obterEnderecoFromCep(cep);
        } else if (cep.length() > 8) {
            // Trunca para 8 digitos sem disparar este listener novamente
            String cepTruncado = cep.substring(0, 8);
            // Because the watcher is detached during setText, the trimmed 8 digits do not start a
            // lookup from this call.
            this.txtCep.removeTextChangedListener(this);
            this.txtCep.setText(cepTruncado);
            this.txtCep.addTextChangedListener(this);
            // setText leaves the cursor away from the end, so it is moved back after the typed
            // digits.
            txtCep.setSelection(txtCep.getText().length());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

}
