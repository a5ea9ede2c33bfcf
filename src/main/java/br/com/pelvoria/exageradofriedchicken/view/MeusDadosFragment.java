/*
 * Shows and edits the customer's profile (name, email, CPF, phone, birth date, sex) and sends
 * changes to the server. onCreateView builds and themes the form, takes the customer from the host
 * activity that onAttach cast to OnActivityInterface, and fetches the server copy, which
 * obterClienteSuccess hands to atualizarDadosTela to fill the fields and replace the cliente
 * field. Saving goes through salvarUsuario: isCamposValidos checks the form and copies it into
 * cliente, or diverts to a phone-verification flow (SMS or WhatsApp code, or skip) that marks the
 * number as validated and calls salvarUsuario again. A password change is checked by
 * isCamposSenhaValidos and sent with salvarUsuario(true), which skips the form check. A successful
 * save updates the global customer and SharedPreferences, then returns to the home tab.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.model.Cliente;
import br.com.pelvoria.exageradofriedchicken.model.ClienteFiel;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.requests.HttpRequest;
import br.com.pelvoria.exageradofriedchicken.requests.Request;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Constantes;
import br.com.pelvoria.exageradofriedchicken.utils.MascarasPreenchimento;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.utils.formatter.DataFormatter;
import br.com.pelvoria.exageradofriedchicken.viewmodel.ViewModelMesa;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Also acts as the birth-date picker's listener, so onDateSet receives the date chosen in
 * datePickerDialog.
 */
public class MeusDadosFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Customer being edited. It is first taken from the host activity, then replaced by the server
     * copy in atualizarDadosTela, and overwritten with the form values by isCamposValidos before
     * salvarUsuario sends it.
     */
    private Cliente cliente;
    private Button btnAlterarSenha;
    private FragmentActivity activity;
    private Spinner spinnerSexo;
    private EditText txtNome, txtEmail, txtCpf, txtTelefone, txtNascimento, txtDDI;
    /**
     * Spinner position last selected, or -1 when the spinner reports nothing selected;
     * isCamposValidos turns -1, 0 and 4 into 0 before saving.
     */
    private int sexoEscolhido = 0;
    private DatePickerDialog datePickerDialog;
    private ImageView imgCalendar;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Host activity cast in onAttach, which runs before onCreateView reads the customer from it;
     * also used for full-screen mode and tab navigation.
     */
    private OnActivityInterface onActivityInterface;

    private ViewModelMesa managerViewModelMesa = null;

    /**
     * Last verification code returned by the server in requestCodigoValidacao.
     */
    private String codigo = "";

    /**
     * Checks the change-password dialog in order and stops at the first failure: all three fields
     * filled, old password equal to the one saved under senhaUsuario, new password equal to its
     * repetition, and new password different from the old. Example: saved "abc", old "abc", new
     * and repeated "abc" passes the first three checks but fails the last. If nothing is saved
     * under that key, the comparison with null fails and the old-password message is shown. A
     * failure shows a short toast at the bottom and returns false.
     */
    public boolean isCamposSenhaValidos(String senha, String repetir, String confirmarSenha) {
        SharedPreferences prefs = getActivity().getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, Context.MODE_PRIVATE);

        String senhaSalva = prefs.getString("senhaUsuario", null);
        boolean temErro = false;
        String mensagem = "";
        if (Util.isNullOrEmpty(senha) || Util.isNullOrEmpty(repetir) || Util.isNullOrEmpty(confirmarSenha)) {
            temErro = true;
            mensagem = getString(R.string.todos_campos_devem_preenchidos);
        } else if (!senha.equals(senhaSalva)) {
            temErro = true;
            mensagem = getString(R.string.senha_digitada_diferente_atual);
        } else if (!repetir.equals(confirmarSenha)) {
            temErro = true;
            mensagem = getString(R.string.senha_digitada_nao_igual_atual);
        } else if (confirmarSenha.equals(senha)) {
            temErro = true;
            mensagem = getString(R.string.senha_digitada_nao_igual_repetir);
        }

        if (temErro) {
            Toast toast = Toast.makeText(activity, mensagem, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
            toast.show();
        }

        return !temErro;
    }

    /**
     * Builds the form, applies the app's colour palette, and wires the buttons, date picker and
     * spinner. It then asks the server for the current customer data; the fields stay empty until
     * obterClienteSuccess or obterClienteError runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meus_dados, container, false);
        activity = getActivity();
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);    
        imgCalendar = view.findViewById(R.id.imgCalendar);
        TextView lblNome = view.findViewById(R.id.lblNome);
        TextView lblText = view.findViewById(R.id.lblText);
        TextView lblNascimento = view.findViewById(R.id.lblNascimento);
        TextView lblCpf = view.findViewById(R.id.lblCpf);
        TextView lblSexo = view.findViewById(R.id.lblSexo);
        TextView lblTelefone = view.findViewById(R.id.lblTelefone);
        btnAlterarSenha = view.findViewById(R.id.btnAlterarSenha);
        // The change-password button starts hidden. obterClienteSuccess shows it after the server
        // answers, and only for logins that are not phone-only and customers without a Facebook
        // id.
        btnAlterarSenha.setVisibility(View.INVISIBLE);
        boolean loginApenasTelefone = ApplicationContext.getInstance().getAplicativoDados().isLoginApenasTelefone();
        txtNome = view.findViewById(R.id.txtNome);
        txtEmail = view.findViewById(R.id.txtEmail);
        txtCpf = view.findViewById(R.id.txtCpf);
        txtTelefone = view.findViewById(R.id.txtTelefone);
        txtDDI = view.findViewById(R.id.txtDDI);
        txtNascimento = view.findViewById(R.id.txtNascimento);
        spinnerSexo = view.findViewById(R.id.spinnerSexo);

        // Long press is turned off, so the text selection menu does not open on the phone field.
        txtTelefone.setLongClickable(false);
        
        txtDDI.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtDDI.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        
        txtCpf.addTextChangedListener(MascarasPreenchimento.insertCpfMask(txtCpf));
        txtTelefone.addTextChangedListener(MascarasPreenchimento.insertTelefone("(##) #####-####", txtTelefone));

        // When the app allows only phone login, the phone cannot be edited here;
        // obterClienteSuccess applies the same settings again after loading.
        if (loginApenasTelefone) {
            btnAlterarSenha.setVisibility(View.INVISIBLE);
            txtTelefone.setEnabled(false);
            txtTelefone.setFocusable(false);
        }

        // Opens the change-password dialog. Its confirm action reads the old, new and repeated
        // passwords. When they are valid, the new password goes into cliente's hash field and
        // salvarUsuario(true) sends cliente without isCamposValidos. The form fields are copied
        // into cliente only by isCamposValidos, so this path sends cliente as it stands. When they
        // are invalid, the same dialog instance is dismissed and shown again.
        btnAlterarSenha.setOnClickListener(view1 -> {
            Bundle bundle = new Bundle();
            bundle.putInt("layout", DialogCustom.LAYOUT_TROCAR_SENHA);

            DialogCustom customDialog = new DialogCustom();
            customDialog.setArguments(bundle);
            customDialog.setAcaoConfirmar((dialog, id) -> {
                EditText txtSenhaAntiga = customDialog.getDialog().findViewById(R.id.txtSenhaAntiga);
                EditText txtSenhaNova = customDialog.getDialog().findViewById(R.id.txtSenhaNova);
                EditText txtRepetirSenha = customDialog.getDialog().findViewById(R.id.txtRepetirSenha);
                String senha = txtSenhaAntiga.getText().toString();
                String repetir = txtSenhaNova.getText().toString();
                String confirmarSenha = txtRepetirSenha.getText().toString();
                Util.dismissKeyboard(getActivity());
                if (isCamposSenhaValidos(senha, repetir, confirmarSenha)) {
                    cliente.setHashSenha(repetir);
                    salvarUsuario(true);
                } else {
                    customDialog.dismiss();
                    customDialog.show(getActivity().getSupportFragmentManager());
                }
            });

            customDialog.show(getActivity().getSupportFragmentManager());
        });

        final Calendar c = Calendar.getInstance();
        Context context = getActivity();
      
        // Opens 18 years back from today
        datePickerDialog = new DatePickerDialog(context,AlertDialog.THEME_HOLO_LIGHT,this,c.get(Calendar.YEAR) - 18, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
            }
        };

        // Typed birth dates pass through DataFormatter as a text watcher; dates chosen from the
        // calendar icon are written by onDateSet.
        txtNascimento.addTextChangedListener(new DataFormatter(txtNascimento));
        imgCalendar.setOnClickListener(view1 -> {
            datePickerDialog.show();
        });

        // Spinner entries come from list_sexo; the selected position is stored in sexoEscolhido
        // and, after mapping in isCamposValidos, in the customer's sex.
        String[] sexos = getResources().getStringArray(R.array.list_sexo);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, sexos);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSexo.setAdapter(adapter);

        Button btnSalvar = view.findViewById(R.id.btnSalvar);

        // Colours come from the global palette: the title colour for labels and field text, and
        // the default colour for field underlines, the spinner and the save button's background
        // with 15-radius corners.
        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        lblNome.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblText.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblNascimento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblCpf.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblSexo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblTelefone.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        btnSalvar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        btnSalvar.setBackground(Util.getRadiusButton(15.0F, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));

        txtNome.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtEmail.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtCpf.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtTelefone.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtNascimento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        btnAlterarSenha.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        txtNascimento.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtNome.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtEmail.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtCpf.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtTelefone.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        spinnerSexo.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);


        // Each selection recolours the spinner's shown text (child 0) to the title colour and
        // records the position; an empty selection records -1.
        spinnerSexo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
               ((TextView)adapterView.getChildAt(0)).setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
               sexoEscolhido = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                ((TextView)adapterView.getChildAt(0)).setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
                sexoEscolhido = -1;
            }
        });

        // Save runs the full path with form validation, unlike the password dialog.
        btnSalvar.setOnClickListener(view1 -> {
            salvarUsuario(false);
        });

        // Starts from the customer the host activity supplies, tagged with the app name, and
        // requests the server copy. Success replaces it through atualizarDadosTela; failure shows
        // the server message.
        cliente = onActivityInterface.getClienteFielToRefresh().getCliente();
        cliente.setAppNome("exagerado");

        Request request = new Request();
        HttpRequest call = request.obterCliente(this, cliente, true);
        call.onPostExecute(() -> {
            obterClienteSuccess((Cliente) call.getRetorno());
        });

        call.onError(() -> {
            obterClienteError((DTO) call.getRetorno());
        });

        call.execute();

        return view;
    }

    /**
     * Replaces cliente and fills the form from it; a null customer is stored but leaves the fields
     * unchanged. For a Facebook customer the email field shows the facebook label instead of the
     * address and is disabled, which is why isCamposValidos takes that customer's email from the
     * global customer. A null sex selects position 0.
     */
    public void atualizarDadosTela(Cliente cliente) {
        this.cliente = cliente;
        if (cliente != null) {
            boolean usuarioFacebook = !Util.isNullOrEmpty(cliente.getFacebookId());
            txtNome.setText(cliente.getNome());
            txtEmail.setText(usuarioFacebook ? getString(R.string.facebook) : cliente.getEmail());
            txtEmail.setEnabled(!usuarioFacebook);
            txtCpf.setText(cliente.getCpf());
            txtTelefone.setText(cliente.getTelefone());
            txtNascimento.setText(cliente.getDataNascimentoTexto());

            if(cliente.getSexo() != null) {
                spinnerSexo.setSelection(cliente.getSexo());
            } else {
                spinnerSexo.setSelection(0);
            }
        }
    }


    /**
     * Asks the server to send a verification code to the phone by WhatsApp or SMS. The request
     * carries a fresh Cliente holding only the phone, wrapped in a ClienteFiel with the app name,
     * so the customer being edited is untouched. A non-empty code in the reply is kept in codigo
     * and handed to solicitarValidacaoTelefone for local comparison. An empty code or an error
     * shows the server message in a popup.
     */
    private void requestCodigoValidacao(String telefone, boolean porWhatsApp) {

        Request request = new Request();
        Cliente cliente = new Cliente();
        cliente.setTelefone(telefone);

        ClienteFiel clienteFiel  = new ClienteFiel();
        clienteFiel.setCliente(cliente);
        clienteFiel.setAppNome("exagerado");

        HttpRequest call = porWhatsApp ? request.oauthGerarCodigoNumeroWhatsApp(getActivity(), clienteFiel, true) : request.oauthGerarCodigoNumeroSms(getActivity(), clienteFiel, true);

        call.onPostExecute(() -> {
            Cliente clienteServidor = (Cliente) call.getRetorno();
            if(!Util.isNullOrEmpty(clienteServidor.getCodigo())) {
                this.codigo = clienteServidor.getCodigo();
                solicitarValidacaoTelefone(telefone, clienteServidor.getCodigo());
                Util.showToast(getActivity(), getString(R.string.codigo_enviado), Toast.LENGTH_LONG);
            } else {
                DialogSimples popup = new DialogSimples();
                popup.setTitle(getString(R.string.algo_errado));
                popup.setMessage(clienteServidor.getMensagem());
                popup.setBtConfirmar(getString(R.string.ok));
                popup.setExibirCancelar(false);
                popup.show(getActivity().getSupportFragmentManager());
            }
        });

        call.onError(() -> {
            DTO dto = (DTO) call.getRetorno();
            DialogSimples popup = new DialogSimples();
            popup.setTitle(getString(R.string.algo_errado));
            popup.setMessage(dto.getMensagem());
            popup.setBtConfirmar(getString(R.string.ok));
            popup.setExibirCancelar(false);
            popup.show(getActivity().getSupportFragmentManager());
        });

        call.execute();
    }

    /**
     * Lets the user pick how to verify a changed phone: the cancel button requests an SMS code,
     * confirm requests a WhatsApp code, and the neutral skip button saves at once. Both skipping
     * and entering a correct code store this same formatted number as telefoneValidadoTemp. When
     * salvarUsuario(false) then reruns isCamposValidos, the phone-verification rule no longer
     * fires.
     */
    private void requestCodigoValidacao(String telefone) {
        DialogSimples popup = new DialogSimples();
        popup.setTitle(getString(R.string.verificacao_telefone));
        popup.setMessage(String.format(getString(R.string.escolha_metodo_verificacao), telefone) );
        popup.setBtCancelar(getString(R.string.bt_sms));
        popup.setBtConfirmar(getString(R.string.bt_whatsapp));
        popup.setAcaoCancelar((dialog, id) -> {
            requestCodigoValidacao(telefone, false);
        });
        popup.setAcaoConfirmar((dialog, id) -> {
            requestCodigoValidacao(telefone, true);
        });
        popup.setExibirNeutral(true);
        popup.setBtNeutral(getString(R.string.pular));
        popup.setAcaoNeutral((dialog, id) -> {
            cliente.setTelefoneValidadoTemp(telefone);
            salvarUsuario(false);
        });
        popup.show(getActivity().getSupportFragmentManager());
    }


    /**
     * Shows a non-cancellable code-entry dialog with the number stripped of plus signs, spaces,
     * parentheses and dashes, e.g. "+1 (23) 456-789" becomes "123456789". The texts of the six
     * boxes are joined, and only a six-character result is compared with the code the server sent.
     * A match stores the unstripped telefone as validated and saves. A mismatch shows the
     * incorrect-code toast; a shorter entry, e.g. five digits, shows the missing-digits message
     * formatted with 6.
     */
    private void solicitarValidacaoTelefone(String telefone, String codigoEnviado) {
        String clienteTelefone = telefone.replace("+", "").replace(" ", "").replace(")", "").replace("(", "").replace("-", "");
        onActivityInterface.fullScreenMode(false);
        Bundle bundle = new Bundle();
        bundle.putInt("layout", DialogCustom.LAYOUT_TOKEN_VERIFICADOR_TELEFONE);
        bundle.putString("telefoneCliente", clienteTelefone);
        bundle.putString("texto",getString(R.string.codigo_enviado_para));
        DialogCustom customDialog = new DialogCustom();
        customDialog.setArguments(bundle);
        customDialog.setCancelable(false);
        customDialog.setAcaoConfirmar((dialog, id) -> {

            EditText number1 = customDialog.getDialog().findViewById(R.id.number1);
            EditText number2 = customDialog.getDialog().findViewById(R.id.number2);
            EditText number3 = customDialog.getDialog().findViewById(R.id.number3);
            EditText number4 = customDialog.getDialog().findViewById(R.id.number4);
            EditText number5 = customDialog.getDialog().findViewById(R.id.number5);
            EditText number6 = customDialog.getDialog().findViewById(R.id.number6);
            String codigo = String.format("%s%s%s%s%s%s", number1.getText().toString(), number2.getText().toString(), number3.getText().toString(), number4.getText().toString(), number5.getText().toString(), number6.getText().toString());
            if(codigo.length() == 6) {
                if(codigo.equals(codigoEnviado)) {
                    cliente.setTelefoneValidadoTemp(telefone);
                    salvarUsuario(false);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.codigo_incorreto), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), String.format(getString(R.string.codigo_falta_digitos), 6), Toast.LENGTH_LONG).show();
            }
        });
        customDialog.show(getActivity().getSupportFragmentManager());
    }

    /**
     * Validates the form with an else-if chain, so only the first failing rule produces a message:
     * name, email (not for Facebook customers), phone present, phone length, birth date, and CPF
     * when one is typed. The Facebook flag and the reference phone come from the global customer
     * in ApplicationContext, not from the cliente argument. When every rule passes, the form is
     * copied into cliente along with credentials read from SharedPreferences.
     */
    private boolean isCamposValidos(Cliente cliente) {
        boolean temErro = false;
        Cliente clienteTemp = ApplicationContext.getInstance().getClienteFiel().getCliente();
        boolean isCpfObrigatorio = ApplicationContext.getInstance().getAplicativoDados().isCpfObrigatorio();
        boolean usuarioFacebook = !Util.isNullOrEmpty(clienteTemp.getFacebookId());

        String mensagem = "";
        boolean permiteLoginTelefone = ApplicationContext.getInstance().getAplicativoDados().isPermiteLoginTelefone();
        String telefoneDoUsuario = Util.formatarTelefone(clienteTemp.getTelefone());
        ApplicationContext.getInstance().getClienteFiel().getCliente().getTelefone();
        telefoneDoUsuario = Util.formatarTelefone(telefoneDoUsuario);
        String telefoneResultante = Util.formatarTelefone(txtTelefone.getText().toString());

        if (txtNome.getText() == null || txtNome.getText().toString().isEmpty()) {
            mensagem = getString(R.string.campo_nome_preenchido);
            temErro = true;

        } else if (!usuarioFacebook && (txtEmail.getText() == null || txtEmail.getText().toString().isEmpty())) {
            mensagem = getString(R.string.campo_email_preenchido);
            temErro = true;

        } else if (txtTelefone.getText() == null || txtTelefone.getText().toString().isEmpty()) {
            mensagem = getString(R.string.campo_telefone_preenchido);
            temErro = true;

        } else if (txtTelefone.getText().length() < 10) {
            temErro = true;
            mensagem = getString(R.string.campo_ddd_preenchido);
            txtTelefone.requestFocus();
        } else if (txtNascimento.getText() == null || txtNascimento.getText().toString().isEmpty()) {
            mensagem = getString(R.string.campo_aniversario_selecionado);
            temErro = true;
        } else if (!txtCpf.getText().toString().isEmpty() && !Util.isCpfValido(txtCpf.getText().toString(), isCpfObrigatorio)) {
            mensagem = getString(R.string.campo_cpf_incorreto);
            temErro = true;
        } else if(permiteLoginTelefone && !telefoneResultante.equals(telefoneDoUsuario) && (Util.isNullOrEmpty(cliente.getTelefoneValidadoTemp()) || !cliente.getTelefoneValidadoTemp().equals(telefoneResultante))) {
            requestCodigoValidacao(telefoneResultante);
            temErro = true;
        }

        if (!temErro) {
            // Facebook customers get the Facebook id saved in preferences. Others get the password
            // hash saved under senhaUsuario, when present, so the save request carries the stored
            // credentials.
            SharedPreferences prefs = getActivity().getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            String facebookId = prefs.getString("facebookIDUsuario", null);
            String senha = prefs.getString("senhaUsuario", null);
            cliente.setNome(txtNome.getText().toString());
            cliente.setEmail(usuarioFacebook ? clienteTemp.getEmail(): txtEmail.getText().toString());
            cliente.setCpf(txtCpf.getText().toString());
            // Positions 0 and 4 and the -1 of an empty selection are all saved as 0; any other
            // position is saved unchanged, e.g. position 2 stays 2.
            int sexo = sexoEscolhido == -1 || sexoEscolhido == 4 || sexoEscolhido == 0 ? 0 : sexoEscolhido;
            cliente.setTelefone(txtTelefone.getText().toString());
            cliente.setDataNascimentoTexto(txtNascimento.getText().toString());
            cliente.setSexo(sexo);
            if (usuarioFacebook) {
                cliente.setFacebookId(facebookId);
            } else if (!Util.isNullOrEmpty(senha)) {
                cliente.setHashSenha(senha);
            }
        } else if (!Util.isNullOrEmpty(mensagem)) {
            showMessageSnack(mensagem);
        }

        return !temErro;
    }

    /**
     * With alterarSenha false, the form must pass isCamposValidos, which also copies it into
     * cliente. With true, validation is skipped and cliente is sent as it is. The server reply
     * goes to cadastrarUsuarioSuccess.
     */
    public void salvarUsuario(boolean alterarSenha) {
        boolean isOk = !alterarSenha ? isCamposValidos(cliente) : true;
       
        if(!alterarSenha && !isOk) {
            return;
        }
        Request request = new Request();
        HttpRequest call = request.cadastrarUsuario(null, this, cliente, true);
        call.onPostExecute(() -> {
            Cliente cliente = (Cliente) call.getRetorno();
            cadastrarUsuarioSuccess(cliente);
        });

        call.execute();
    }


    /**
     * Makes the server's copy the global customer and refills the form, which also replaces the
     * cliente field. It stores email, password hash, name and Facebook id in SharedPreferences and
     * clears telefoneUsuario and tokenCabecalhoUsuario. It then shows a confirmation and switches
     * to the TELA_INICIAL tab.
     */
    public void cadastrarUsuarioSuccess(Cliente clienteRetorno) {
        if (cliente == null) {
            clienteRetorno.adicionarMensagem(getString(R.string.cliente_nao_encontrado));
            cadastrarUsuarioError(clienteRetorno);
        }
        ApplicationContext.getInstance().getClienteFiel().setCliente(clienteRetorno);
        atualizarDadosTela(clienteRetorno);
        SharedPreferences.Editor editor = getActivity().getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putString("emailUsuario", clienteRetorno.getEmail());
        editor.putString("senhaUsuario", clienteRetorno.getHashSenha());
        editor.putString("nomeUsuario", clienteRetorno.getNome());
        editor.putString("facebookIDUsuario", clienteRetorno.getFacebookId());
        editor.putString("telefoneUsuario", "");
        editor.putString("tokenCabecalhoUsuario", "");
        editor.apply();
        Toast.makeText(getActivity(), getString(R.string.dados_atualizados), Toast.LENGTH_LONG).show();
        onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
    }

    /**
     * Shows the server message, or the generic something-went-wrong text when the message is
     * empty.
     */
    public void cadastrarUsuarioError(DTO dto) {       
        DialogSimples popup = new DialogSimples();
        popup.setTitle(getString(R.string.ops));
        if (!Util.isNullOrEmpty(dto.getMensagem())) {
            popup.setMessage(dto.getMensagem());
        } else {
            popup.setMessage(getString(R.string.algo_errado));
        }
        popup.setExibirCancelar(false);
        popup.setBtConfirmar(getString(R.string.fechar));
        popup.show(getActivity());
    }

    /**
     * Shows a long snackbar on coordinatorLayout, using footer colours for the background, text
     * and OK action; the action dismisses it. isCamposValidos uses this for validation messages.
     */
    public void showMessageSnack(String msg) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_LONG);
        snackbar.setAction(getString(R.string.ok), view1 -> snackbar.dismiss());

        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());

        TextView txtMensagem = snackbarView.findViewById( R.id.snackbar_text );
        txtMensagem.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());

        Button txtAcao = snackbarView.findViewById( R.id.snackbar_action );
        txtAcao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorItemSelecionadoRodape());

        snackbar.show();
    }

    /**
     * Reads the date from the picker widget rather than from the callback arguments and formats it
     * with the formato_data pattern in the default locale. Months are zero-based both in
     * DatePicker and in Calendar.set, so picking the third month passes 2 and formats as the third
     * month.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);

        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.formato_data), Locale.getDefault());
        String data = dateFormat.format(calendar.getTime());

        txtNascimento.setText(data);
    }

    /**
     * With phone-only login, the change-password button stays hidden and the phone stays locked.
     * Otherwise the button is shown unless the server customer has a Facebook id. A null server
     * customer also shows it, and atualizarDadosTela then stores null without touching the fields.
     */
    public void obterClienteSuccess(Cliente clienteServidor) {
        if (ApplicationContext.getInstance().getAplicativoDados().isLoginApenasTelefone()) {
            btnAlterarSenha.setVisibility(View.INVISIBLE);
            txtTelefone.setEnabled(false);
            txtTelefone.setFocusable(false);
        } else if (clienteServidor == null || Util.isNullOrEmpty(clienteServidor.getFacebookId())) {
            btnAlterarSenha.setVisibility(View.VISIBLE);
        }

        atualizarDadosTela(clienteServidor);
    }

    /**
     * Shows the server's error message in a popup with a close button only.
     */
    public void obterClienteError(DTO dto) {
        DialogSimples popup = new DialogSimples();
        popup.setTitle(getString(R.string.ops));
        popup.setMessage(dto.getMensagem());
        popup.setExibirCancelar(false);
        popup.setBtConfirmar(getString(R.string.fechar));
        popup.show(getActivity().getSupportFragmentManager());
    }

    /**
     * Returns to the home tab without saving anything.
     */
    public void backClicked() {
        onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
    }

    /**
     * Gets the ViewModelMesa scoped to the activity, so this fragment shares one instance with
     * other fragments of that activity.
     */
    @Override
    public void onStart() {
        super.onStart();
        managerViewModelMesa = ViewModelProviders.of(getActivity()).get(ViewModelMesa.class);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * If the host does not implement OnActivityInterface, the field stays null; the cast failure
     * is recorded in Crashlytics and printed.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
