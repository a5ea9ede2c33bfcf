/*
 * Builds one reusable AlertDialog inside a DialogFragment and picks its content by a layout key.
 * The key is read from the arguments bundle under "layout" and matched against the static LAYOUT_
 * constants. Callers supply the arguments and set button labels, listeners and flags through the
 * setters, then call show. onCreateDialog reads the bundle, fills the chosen view or single-choice
 * list, and then adds the confirm and cancel buttons. List choices are kept in itemSelecionado, so
 * a confirm action can read them back through getItemSelecionado. The host context is cast in
 * onAttach to OnActivityInterface and handed to the information-tabs pager.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import br.com.pelvoria.exageradofriedchicken.AdapterView.InformacoesPagerAdapter;
import br.com.pelvoria.exageradofriedchicken.AdapterView.UsuarioListaAdapter;
import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.MascarasPreenchimento;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DialogCustom extends DialogFragment{

    /**
     * The first two keys are plain numbers rather than layout resources. Their branches build a
     * single-choice list and never inflate them. The other keys are layout resource IDs that are
     * inflated directly. Because all of these are static and non-final they can be reassigned, and
     * the branch order in onCreateDialog decides which one wins if two ever hold the same value.
     */
    public static int LAYOUT_CUPOM_DESCONTO     = 1;
    public static int LAYOUT_TELEFONES          = 2;
    /**
     * Shares its resource with the default value of the layout field and has no branch of its own,
     * so the final else branch builds it by plain inflation.
     */
    public static int LAYOUT_EMAIL              = R.layout.fragment_dialog_texto;
    public static int LAYOUT_APP_NAME           = R.layout.fragment_dialog_app_name;
    public static int LAYOUT_TROCO              = R.layout.holder_fragment_forma_pagamento_dinheiro;
    public static int LAYOUT_VALOR_CASHBACK     = R.layout.holder_valor_cashback_digitado;
    public static int LAYOUT_CUPOM_INDICACAO    = R.layout.fragment_dialog_cupom;
    public static int LAYOUT_TROCAR_SENHA       = R.layout.holder_fragment_trocar_senha;
    public static int LAYOUT_INFORMACOES        = R.layout.fragment_dialog_informacoes;
    /**
     * Has no initializer, so it holds 0 unless assigned elsewhere. Its branch inflates whatever
     * value it holds, with no further setup.
     */
    public static int LAYOUT_LISTA_HISTORICO;
    public static int LAYOUT_OBSERVACAO_PEDIDO  = R.layout.fragment_dialog_observacao_pedido;
    public static int LAYOUT_REGULAMENTO        = R.layout.fragment_dialog_regulamento;
    public static int LAYOUT_INFORMACAO_PRODUTO = R.layout.fragment_informacao_produto;
    public static int LAYOUT_LISTA_BAIRROS      = R.layout.fragment_lista_bairros;
    public static int LAYOUT_INSERIR_TELEFONE   = R.layout.holder_fragment_confirmar_telefone;
    public static int LAYOUT_TOKEN_VERIFICADOR_TELEFONE = R.layout.holder_fragment_token_verificador_telefone;
    public static int LAYOUT_WEBVIEW_EXTRATO_VESPERS    = R.layout.fragment_dialog_webview_extrato_vespers;
    public static int LAYOUT_CONFIRMAR_NOME = R.layout.holder_fragment_confirmar_nome;
    public static int LAYOUT_LISTA_CLIENTES = R.layout.holder_fragment_lista_clientes;


    private String title = "";
    private String message = "";
    private String btConfirmar = "Confirmar";
    private String btCancelar = "Cancelar";
    /**
     * Index of the last tapped row in a single-choice list. It is an Integer so that null can mean
     * no row has been tapped yet.
     */
    private Integer itemSelecionado;
    private boolean isExibirArredondado = false;
    /**
     * Applied through setCanceledOnTouchOutside once the dialog has been created.
     */
    private boolean cancelarAoClicarFora = true;
    private boolean exibirCancelar = true;
    private boolean exibirConfirmar = true;
    private AlertDialog alertDialog;
    private DialogInterface.OnClickListener acaoConfirmar = null;
    private DialogInterface.OnClickListener acaoCancelar = null;
    /**
     * Stays null when the host does not implement the interface; see onAttach.
     */
    private OnActivityInterface onActivityInterface;
    /**
     * Used when no arguments are set. Otherwise it is overwritten from the bundle's "layout" entry
     * before any branch is chosen.
     */
    private int layout = R.layout.fragment_dialog_texto;
    /**
     * Read only while the client-list dialog is built, so it has to be set before the dialog is
     * created.
     */
    private android.widget.AdapterView.OnItemClickListener onListaClientesClicked;

    /**
     * Shows under the fixed tag "DialogExibido", so code that looks the fragment up by tag must
     * use that name.
     */
    public void show(FragmentManager getSupportFragmentManager){
        this.show(getSupportFragmentManager, "DialogExibido");
    }

    /**
     * Does nothing when the activity is null, so callers may pass an activity that could already
     * be gone without checking it first.
     */
    public void show(FragmentActivity activity){
        if (activity != null){
            this.show(activity.getSupportFragmentManager(), "DialogExibido");
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast lets the information pager call back into the host. A host that does not
        // implement the interface throws ClassCastException here; it is printed and reported to
        // Crashlytics, and the field is left null instead of the attach failing.
        try {
            onActivityInterface = (OnActivityInterface) context;
        }catch (Exception ex){
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Defaults for every branch. Only the values that belong to the chosen layout are
        // overwritten from the bundle, and the rest keep these values.
        String regulamento = "";
        String[] bairros = new String[]{};
        String[] cupons = new String[]{};
        String[] telefones = new String[]{};
        String nomeProduto = "";
        String descricaoProduto = "";
        String nomeEstabelecimento = "";
        String valorProduto = "";
        String valorDe = "";
        String urlImagem = "";
        String textoExtrato = "";
        String telefoneCliente = "";
        String texto = "";
        String nomeCript = "";
        ArrayList<String> nomesClientes = null;
        ArrayList<String> emailsClientes = null;
        ArrayList<String> telefonesClientes = null;
        long[] idsClientes = null;
        Estabelecimento estabelecimento = null;
        double valorPedido = 0.0;

        // When arguments exist they must hold an Integer under "layout". The cast unboxes it, so a
        // missing key throws. With no arguments the field keeps its default, and the final else
        // branch inflates it.
        Bundle bundle = getArguments();
        if (bundle != null){
            layout = (int)bundle.get("layout");
            if (layout == LAYOUT_REGULAMENTO){
                nomeEstabelecimento = (String)bundle.get("nomeEstabelecimento");
                regulamento = (String)bundle.get("regulamento");
            } else if (layout == LAYOUT_WEBVIEW_EXTRATO_VESPERS){
                textoExtrato = (String)bundle.get("textoExtrato");
            } else if (layout == LAYOUT_LISTA_BAIRROS){
                // getStringArray returns null for a missing key, which replaces the empty default
                // array.
                bairros = bundle.getStringArray("bairros");
            } else if (layout == LAYOUT_INFORMACAO_PRODUTO){
                nomeProduto = bundle.getString("nomeProduto");
                descricaoProduto = bundle.getString("descricaoProduto");
                valorProduto = bundle.getString("valorProduto");
                valorDe = bundle.getString("valorDe");
                urlImagem = bundle.getString("urlImagem");
                // An empty URL is turned into null, so Glide receives no model instead of an empty
                // string.
                if (urlImagem != null && urlImagem.isEmpty()){
                    urlImagem = null;
                }
            } else if (layout == LAYOUT_CUPOM_DESCONTO){
                cupons = bundle.getStringArray("cupons");
            } else if (layout == LAYOUT_TELEFONES){
                telefones = bundle.getStringArray("telefones");
            } else if (layout == LAYOUT_TROCO){
                valorPedido = bundle.getDouble("valorPedido");
            } else if (layout == LAYOUT_INFORMACOES){
                estabelecimento = (Estabelecimento)bundle.getSerializable("estabelecimento");
            } else if (layout == LAYOUT_TOKEN_VERIFICADOR_TELEFONE){
                telefoneCliente = bundle.getString("telefoneCliente");
                texto = bundle.getString("texto");
            } else if (layout == LAYOUT_CONFIRMAR_NOME){
                texto = bundle.getString("texto");
                nomeCript = bundle.getString("nomeCript");
            } else if (layout == LAYOUT_INSERIR_TELEFONE){
                telefoneCliente = bundle.getString("telefoneCliente");
            }else if (layout == LAYOUT_LISTA_CLIENTES){
                // Four parallel per-client lists with one entry per row, passed unchanged to the
                // list adapter below. Each is null when its key is absent.
                nomesClientes = bundle.getStringArrayList("nome");
                emailsClientes = bundle.getStringArrayList("email");
                telefonesClientes = bundle.getStringArrayList("telefone");
                idsClientes = bundle.getLongArray("idsCliente");
            }
        }
        // Needs an attached activity, since both the builder and the inflater come from
        // getActivity().
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        if (layout == LAYOUT_REGULAMENTO){
            View view = inflater.inflate(layout, null);
            TextView lblTitulo = view.findViewById(R.id.textView3);
            TextView lblRegulamento = view.findViewById(R.id.textView4);

            // The title resource is a format string, and its placeholder receives the
            // establishment name taken from the bundle.
            lblTitulo.setText(String.format(getString(R.string.titulo_regulamento), nomeEstabelecimento));
            lblRegulamento.setText(regulamento);

            builder.setView(view);
        } else if (layout == LAYOUT_WEBVIEW_EXTRATO_VESPERS){
            View view = inflater.inflate(layout, null);
            WebView webView = view.findViewById(R.id.webview);

            // The statement is HTML passed in as a string. It is rendered with JavaScript off and
            // loaded directly as UTF-8 text rather than fetched from a URL.
            webView.getSettings().setJavaScriptEnabled(false);
            webView.loadData(textoExtrato, "text/html", "UTF-8");

            builder.setView(view);
        } else if (layout == LAYOUT_LISTA_HISTORICO){
            View view = inflater.inflate(layout, null);

            builder.setView(view);
        } else if(layout == LAYOUT_LISTA_BAIRROS){
            View view = inflater.inflate(layout, null);
            // The neighbourhood names become a single-choice list. The -1 leaves every row
            // unchecked at first, and each tap stores the tapped index so the confirm action can
            // read the choice through getItemSelecionado.
            builder.setSingleChoiceItems(bairros, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setItemSelecionado(which);
                }
            });
        } else if (layout == LAYOUT_INFORMACAO_PRODUTO){
            View view = inflater.inflate(layout, null);
            ImageView imgProduto = view.findViewById(R.id.imgProduto);
            TextView lblNomeAdicional = view.findViewById(R.id.lblNomeAdicional);
            TextView lblDescricao = view.findViewById(R.id.lblDescricao);
            TextView lblValorDe = view.findViewById(R.id.lblValorDe);
            TextView lblValorProduto = view.findViewById(R.id.lblValorProduto);

            lblNomeAdicional.setText(nomeProduto);
            lblDescricao.setText(descricaoProduto);
            lblValorDe.setText(valorDe);
            lblValorProduto.setText(valorProduto);
            // The price colour comes from the app-wide colour set rather than from the layout.
            lblValorProduto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());
            // The strike-through marks the former price. OR-ing the flag keeps any paint flags
            // already set, and the label is hidden entirely when no former price was given.
            lblValorDe.setPaintFlags(lblValorDe.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            lblValorDe.setVisibility(Util.isNullOrEmpty(valorDe) ? View.GONE : View.VISIBLE);

            // Loaded with the application context, so the image request follows the application's
            // lifecycle rather than this dialog's activity.
            GlideApp.with(getActivity().getApplicationContext())
                    .load(urlImagem)
                    .into(imgProduto);

            builder.setView(view);
        }  else if(layout == LAYOUT_CUPOM_DESCONTO){
            // Coupons and phone numbers use the same single-choice mechanism as neighbourhoods and
            // set no custom view.
            builder.setSingleChoiceItems(cupons, -1, (dialog, which) -> setItemSelecionado(which));
        } else if(layout == LAYOUT_TELEFONES){
            builder.setSingleChoiceItems(telefones, -1, (dialog, which) -> setItemSelecionado(which));
        } else if(layout == LAYOUT_APP_NAME){
            View view = inflater.inflate(layout, null);
            EditText campoTexto = view.findViewById(R.id.campoTexto);
            TextView textViewAvisoTitulo = view.findViewById(R.id.lblText);

            // The app-name view is reused with a hint and prompt taken from string resources.
            campoTexto.setHint(getString(R.string.app_name_hint));
            textViewAvisoTitulo.setText(getString(R.string.digite_app_name));

            builder.setView(view);
        }  else if(layout == LAYOUT_INSERIR_TELEFONE){
            View view = inflater.inflate(layout, null);
            EditText etTelefone = view.findViewById(R.id.campoTexto);

            // The text is set before the mask watcher is attached, so the stored number appears as
            // given and only later edits pass through the mask.
            etTelefone.setText(telefoneCliente);
            // Each # is a digit slot: two for the area code in parentheses, then five digits, a
            // hyphen and four more.
            etTelefone.addTextChangedListener(MascarasPreenchimento.insertTelefone("(##) #####-####", etTelefone));

            builder.setView(view);
        } else if(layout == LAYOUT_TROCO){
            View view = inflater.inflate(layout, null);
            EditText campoTroco = view.findViewById(R.id.txtCampoTroco);
            TextView lblTrocoPara = view.findViewById(R.id.lblTrocoPara);
            String valorPago = Util.getDinheiroFormatado(getString(R.string.dinheiro_comum), valorPedido);
            // Appends the order total to the label's existing text. For example, a label reading
            // "L" becomes "L (V -> P)", where V is the valor_do_pedido string and P is the total
            // formatted with the dinheiro_comum pattern.
            String textoTroco = lblTrocoPara.getText().toString() + String.format(Locale.getDefault(), " (%s -> %s)", getString(R.string.valor_do_pedido), valorPago);

            // The zero_dinheiro string appears only as a hint, so the field itself starts empty
            // and the typed value is read by whoever handles the buttons.
            campoTroco.setHint(getString(R.string.zero_dinheiro));
            lblTrocoPara.setText(textoTroco);

            builder.setView(view);
        }  else if(layout == LAYOUT_VALOR_CASHBACK){
            View view = inflater.inflate(layout, null);
            EditText campoTroco = view.findViewById(R.id.txtCampoValorCashback);

            campoTroco.setHint(getString(R.string.zero_dinheiro));

            builder.setView(view);
        } else if (layout == LAYOUT_TROCAR_SENHA){
            // The password-change view needs no setup here; its fields are read by the button
            // actions.
            builder.setView(inflater.inflate(layout, null));
        } else if (layout == LAYOUT_INFORMACOES){
            View view = inflater.inflate(layout, null);
            // The background colour comes from the app-wide colour set, so the view follows the
            // configured theme.
            view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

            // Icons and titles are parallel lists indexed by tab position. The pager must not
            // yield more than three pages, or the tab loop below would read past their end.
            List<Integer> icones = new ArrayList<>();
            icones.add(R.drawable.ic_house);
            icones.add(R.drawable.ic_knife);
            icones.add(R.drawable.ic_avaliacao);

            List<Integer> titulos = new ArrayList<>();
            titulos.add(R.string.info);
            titulos.add(R.string.cardapio);
            titulos.add(R.string.avaliar);

            // The adapter gets the establishment from the bundle, the host interface from onAttach
            // (possibly null) and this fragment itself.
            InformacoesPagerAdapter adapter = new InformacoesPagerAdapter(getActivity(), icones, estabelecimento, onActivityInterface, DialogCustom.this);
            ViewPager viewPagerInformacoes = view.findViewById(R.id.viewPagerInformacoes);

            // Turning clipping off lets pages draw outside the pager's padding instead of being
            // cut at its edges.
            viewPagerInformacoes.setClipToPadding(false);
            viewPagerInformacoes.setClipChildren(false);
            viewPagerInformacoes.setAdapter(adapter);

            com.google.android.material.tabs.TabLayout tablayoutInformacoes = view.findViewById(R.id.tabLayoutInformacoes);
            // Creates one tab per adapter page. The true argument makes the tabs follow later
            // changes to the adapter.
            tablayoutInformacoes.setupWithViewPager(viewPagerInformacoes, true);
            tablayoutInformacoes.setSelectedTabIndicatorColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCategoria());

            // Adiciona ícones personalizados para cada aba
            for (int i = 0; i < tablayoutInformacoes.getTabCount(); i++) {
                // Each tab's default look is replaced by a custom view holding the title and icon
                // for its position, tinted with the app's title and default colours.
                View tabView = inflater.inflate(R.layout.menu_informacoes_dialog, null);
                TextView txtItem = tabView.findViewById(R.id.txtItem);
                ImageView imgIcon = tabView.findViewById(R.id.imgIcon);
                txtItem.setText(titulos.get(i));
                if (i == 0){
                    imgIcon.setImageResource(icones.get(i));
                } else
                    imgIcon.setImageResource(icones.get(i));

                txtItem.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
                imgIcon.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
                // getTabAt returns a tab here because i stays below the tab count.
                tablayoutInformacoes.getTabAt(i).setCustomView(tabView);
            }

            builder.setView(view);
        } else if(layout == LAYOUT_TOKEN_VERIFICADOR_TELEFONE){
            View view = inflater.inflate(layout, null);
            TextView lblCodigoEnviadoPara = view.findViewById(R.id.lblCodigoEnviadoPara);
            EditText txtNumber1 = view.findViewById(R.id.number1);
            EditText txtNumber2 = view.findViewById(R.id.number2);
            EditText txtNumber3 = view.findViewById(R.id.number3);
            EditText txtNumber4 = view.findViewById(R.id.number4);
            EditText txtNumber5 = view.findViewById(R.id.number5);
            EditText txtNumber6 = view.findViewById(R.id.number6);

            // texto is a format string, and its placeholder receives the phone number the code was
            // sent to.
            lblCodigoEnviadoPara.setText(String.format(texto, telefoneCliente));

            // Each of the six digit fields moves focus to the next one as soon as text is inserted
            // (count > 0). Deleting reports count 0 and leaves focus where it is.
            txtNumber1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (count > 0)
                        txtNumber2.requestFocus();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            txtNumber2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (count > 0)
                        txtNumber3.requestFocus();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            txtNumber3.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (count > 0)
                        txtNumber4.requestFocus();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            txtNumber4.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (count > 0)
                        txtNumber5.requestFocus();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            txtNumber5.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (count > 0)
                        txtNumber6.requestFocus();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            txtNumber6.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // The sixth field has no next field, so it keeps the focus.
                    if (count > 0)
                        txtNumber6.requestFocus();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            // The delete key moves focus to the previous field and selects all of its text, so the
            // next digit typed replaces it. Returning false lets the field still handle the key
            // itself. The first field has no previous one, so it reselects its own text.
            txtNumber1.setOnKeyListener((view1, keyCode, keyEvent) -> {
                EditText campo = (EditText) view1;
                if (keyCode == KeyEvent.KEYCODE_DEL){
                    txtNumber1.requestFocus();
                    txtNumber1.setSelection(0, txtNumber1.getText().toString().length());
                }
                return false;
            });
            txtNumber2.setOnKeyListener((view1, keyCode, keyEvent) -> {
                EditText campo = (EditText) view1;
                if (keyCode == KeyEvent.KEYCODE_DEL){
                    txtNumber1.requestFocus();
                    txtNumber1.setSelection(0, txtNumber1.getText().toString().length());
                }
                return false;
            });
            txtNumber3.setOnKeyListener((view1, keyCode, keyEvent) -> {
                if (keyCode == KeyEvent.KEYCODE_DEL){
                    txtNumber2.requestFocus();
                    txtNumber2.setSelection(0, txtNumber2.getText().toString().length());
                }
                return false;
            });
            txtNumber4.setOnKeyListener((view1, keyCode, keyEvent) -> {
                if (keyCode == KeyEvent.KEYCODE_DEL){
                    txtNumber3.requestFocus();
                    txtNumber3.setSelection(0, txtNumber3.getText().toString().length());
                }
                return false;
            });
            txtNumber5.setOnKeyListener((view1, keyCode, keyEvent) -> {
                if (keyCode == KeyEvent.KEYCODE_DEL){
                    txtNumber4.requestFocus();
                    txtNumber4.setSelection(0, txtNumber4.getText().toString().length());
                }
                return false;
            });
            txtNumber6.setOnKeyListener((view1, keyCode, keyEvent) -> {
                if (keyCode == KeyEvent.KEYCODE_DEL){
                    txtNumber5.requestFocus();
                    txtNumber5.setSelection(0, txtNumber5.getText().toString().length());
                }
                return false;
            });

            builder.setView(view);
        } else if(layout == LAYOUT_CONFIRMAR_NOME){
            View view = inflater.inflate(layout, null);
            TextView lblNomeCript = view.findViewById(R.id.lblNomeCript);
            TextView lblNome = view.findViewById(R.id.lblNome);

            lblNomeCript.setText(texto);
            lblNome.setText(nomeCript);

            // The builder is marked non-cancelable for this layout. Touch-outside behaviour is
            // still set separately afterwards from cancelarAoClicarFora.
            builder.setCancelable(false);
            builder.setView(view);
        } else if(layout == LAYOUT_LISTA_CLIENTES){
            View view = inflater.inflate(layout, null);
            UsuarioListaAdapter adapter = new UsuarioListaAdapter(getActivity(), nomesClientes, emailsClientes, telefonesClientes, idsClientes);
            ListView listViewUsuarios = view.findViewById(R.id.listViewUsuarios);
            // Header dividers are enabled, so a divider is drawn after any header views the layout
            // or adapter adds.
            listViewUsuarios.setHeaderDividersEnabled(true);
            listViewUsuarios.setAdapter(adapter);
            // The listener comes from setListaClientesClicked. If that was not called before
            // creation, rows have no click action.
            listViewUsuarios.setOnItemClickListener(onListaClientesClicked);
            builder.setView(view);
        } else {
            // Any other key, including LAYOUT_EMAIL and the default layout, is inflated as it is,
            // with no extra setup.
            builder.setView(inflater.inflate(layout, null));
        }


        // Buttons are added only when enabled. A null action still closes the dialog on click,
        // because AlertDialog dismisses itself after any button press.
        if (exibirConfirmar){
            builder.setPositiveButton(btConfirmar, acaoConfirmar);
        }
        if (exibirCancelar) {
            builder.setNegativeButton(btCancelar, acaoCancelar);
        }

        AlertDialog dialog = builder.create();
        // Set on the created dialog because AlertDialog.Builder offers no touch-outside option.
        dialog.setCanceledOnTouchOutside(cancelarAoClicarFora);
        return dialog;
    }

    public void setListaClientesClicked(android.widget.AdapterView.OnItemClickListener onListaClientesClicked) {
        this.onListaClientesClicked = onListaClientesClicked;
    }

    /**
     * Called from the single-choice click handlers on each tap, so it holds the most recent tap
     * rather than the first one.
     */
    public void setItemSelecionado(Integer item){
        this.itemSelecionado = item;
    }

    /**
     * Returns null until a row in a single-choice list is tapped. Read it from the confirm action
     * to learn which row was chosen.
     */
    public Integer getItemSelecionado(){
        return this.itemSelecionado;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * These setters only store values that onCreateDialog reads, so they must be called before the
     * dialog is shown. Unlike the arguments bundle, these fields are not restored if the framework
     * recreates the fragment.
     */
    public void setBtConfirmar(String btConfirmar) {
        this.btConfirmar = btConfirmar;
    }

    public void setBtCancelar(String btCancelar) {
        this.btCancelar = btCancelar;
    }

    public boolean isExibirArredondado() {
        return isExibirArredondado;
    }

    public void setExibirArredondado(boolean exibirArredondado) {
        isExibirArredondado = exibirArredondado;
    }

    /**
     * Passed straight to setPositiveButton. Null leaves the button with only its default dismiss
     * behaviour.
     */
    public void setAcaoConfirmar(DialogInterface.OnClickListener acaoConfirmar) {
        this.acaoConfirmar = acaoConfirmar;
    }

    public void setAcaoCancelar(DialogInterface.OnClickListener acaoCancelar) {
        this.acaoCancelar = acaoCancelar;
    }

    /**
     * When false no negative button is added, whatever label or action has been set.
     */
    public void setExibirCancelar(boolean exibirCancelar) {
        this.exibirCancelar = exibirCancelar;
    }

    public void setExibirConfirmar(boolean exibirConfirmar) {
        this.exibirConfirmar = exibirConfirmar;
    }

    public boolean isCancelarAoClicarFora() {
        return cancelarAoClicarFora;
    }

    /**
     * Read only when the dialog is created, so a later change has no effect on a dialog already
     * showing.
     */
    public void setCancelarAoClicarFora(boolean cancelarAoClicarFora) {
        this.cancelarAoClicarFora = cancelarAoClicarFora;
    }
}
