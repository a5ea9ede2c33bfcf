/*
 * Builds the pages of a ViewPager that shows an establishment's details inside a DialogCustom. The
 * layout of each page is chosen by position alone: 0 is the information page, 1 a button for
 * viewing the menu, 2 a button for rating, and any later position a generic informative layout.
 * The itens list only sets how many pages exist. The buttons lead through private helpers that
 * dismiss the dialog and hand a new fragment to OnActivityInterface.getFragment, sometimes after a
 * DialogSimples confirmation. Text and tint colors are read from the ApplicationContext singleton
 * each time a page is built.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.FormaPagamento;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.AvaliacaoEstabelecimentoFragment;
import br.com.pelvoria.exageradofriedchicken.view.CardapioNovoFragment;
import br.com.pelvoria.exageradofriedchicken.view.DialogCustom;
import br.com.pelvoria.exageradofriedchicken.view.DialogSimples;
import br.com.pelvoria.exageradofriedchicken.view.listagemEnderecos.EnderecosFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class InformacoesPagerAdapter extends PagerAdapter {
    private FragmentActivity activity;
    /**
     * Only the size is read; the Integer values play no part in which page is built.
     */
    private List<Integer> itens;
    private Estabelecimento estabelecimento;
    private OnActivityInterface onActivityInterface;
    /**
     * abrirAvaliacao and abrirCardapio dismiss it before opening a new fragment, so the host
     * dialog of the pager does not stay over the new screen.
     */
    private DialogCustom dialogCustom;

    public InformacoesPagerAdapter(FragmentActivity activity, List<Integer> itens, Estabelecimento estabelecimento, OnActivityInterface onActivityInterface, DialogCustom dialogCustom) {
        this.activity = activity;
        this.itens = itens;
        this.onActivityInterface = onActivityInterface;
        this.dialogCustom = dialogCustom;
        this.estabelecimento = estabelecimento;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of a NullPointerException.
        return itens != null ? itens.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so a reference comparison
        // identifies it.
        return o == view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView in instantiateItem; the cast holds because every key returned is the
        // view.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = null;

        // For example, with four items the pager builds the information page, the two button pages
        // and, at position 3, holder_tela_informativo.
        switch (position){
            case 0:
                view = activity.getLayoutInflater().inflate(R.layout.holder_dialog_information,
                        container,
                        false);

                TextView lblDescricaoEstabelecimento =  view.findViewById(R.id.lblDescricaoEstabelecimento);
                TextView lblDistancia =  view.findViewById(R.id.lblDistancia);
                TextView lblTempoEntrega =  view.findViewById(R.id.lblTempoEntrega);
                TextView lblHorarios =  view.findViewById(R.id.lblHorariosAtendimento);
                TextView lblFormasPagamento=  view.findViewById(R.id.lblFormasPagamento);

                TextView txtTempoEntrega =  view.findViewById(R.id.txtTempoEntrega);
                TextView txtDistancia =  view.findViewById(R.id.txtDistancia);

                LinearLayout containerFormaPagamento =  view.findViewById(R.id.lblContainerFormaPagamento);
                LinearLayout containerHorarios =  view.findViewById(R.id.lblContainerHorarios);

                // A missing description becomes an empty string, so the label is cleared and the
                // check below treats it like an empty description.
                String descricaoEstabelecimento = estabelecimento.getDescricaoEstabelecimento() != null ? estabelecimento.getDescricaoEstabelecimento() : "";
                String txtTempEntrega = estabelecimento.getTempoEntregaTexto();
                String txtDist = estabelecimento.getDistancia();
                // Any section that shows data sets this to true; if it stays false, the
                // description label is reused for the sem_informacoes message.
                boolean comInformacoes = false;

                lblDescricaoEstabelecimento.setText(descricaoEstabelecimento);
                comInformacoes = !Util.isNullOrEmpty(descricaoEstabelecimento);

                // An empty delivery time hides both its caption and its value, and the distance
                // block below follows the same rule.
                if(Util.isNullOrEmpty(txtTempEntrega)){
                    txtTempoEntrega.setVisibility(View.GONE);
                    lblTempoEntrega.setVisibility(View.GONE);
                } else {
                    txtTempoEntrega.setText(txtTempEntrega);
                    txtTempoEntrega.setVisibility(View.VISIBLE);
                    lblTempoEntrega.setVisibility(View.VISIBLE);
                    comInformacoes = true;
                }

                if(Util.isNullOrEmpty(txtDist)){
                    txtDistancia.setVisibility(View.GONE);
                    lblDistancia.setVisibility(View.GONE);
                } else {
                    txtDistancia.setText(txtDist);
                    txtDistancia.setVisibility(View.VISIBLE);
                    lblDistancia.setVisibility(View.VISIBLE);
                    comInformacoes = true;
                }


                lblDescricaoEstabelecimento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

                lblDistancia.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
                lblTempoEntrega.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
                lblHorarios.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
                lblFormasPagamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());

                txtDistancia.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
                txtTempoEntrega.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());

                // Each newline-separated line becomes its own centered TextView, so a value of the
                // form "A\nB" shows two rows. The container is inflated fresh with each page, so
                // rows are not duplicated when the page is built again.
                String horarios = estabelecimento.getHorariosAtendidos();
                if(horarios != null && !horarios.isEmpty()){
                    String[] arrHorarios = estabelecimento.getHorariosAtendidos().split("\n");
                    for (String itemHorario: arrHorarios) {
                        TextView txtItem = new TextView(activity);
                        txtItem.setLayoutParams(new LinearLayout
                                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        txtItem.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
                        txtItem.setGravity(Gravity.CENTER);
                        txtItem.setText(itemHorario);

                        containerHorarios.addView(txtItem);
                    }
                    lblHorarios.setVisibility(View.VISIBLE);
                    comInformacoes = true;
                } else {
                    lblHorarios.setVisibility(View.GONE);
                }

                List<FormaPagamento> formasPagamento = estabelecimento.getFormasPagamento();
                // One centered row per payment option description. A null or empty list hides the
                // caption and makes the container INVISIBLE, which, unlike GONE, keeps its space
                // in the layout.
                if(formasPagamento != null && formasPagamento.size() > 0){
                    lblFormasPagamento.setVisibility(View.VISIBLE);
                    containerFormaPagamento.setVisibility(View.VISIBLE);

                    for (FormaPagamento formaPagamento: formasPagamento) {
                        TextView txtItem = new TextView(activity);
                        txtItem.setLayoutParams(new LinearLayout
                                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        txtItem.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
                        txtItem.setGravity(Gravity.CENTER);
                        txtItem.setText(formaPagamento.getDescricao());

                        containerFormaPagamento.addView(txtItem);
                    }
                    comInformacoes = true;
                } else {
                    lblFormasPagamento.setVisibility(View.GONE);
                    containerFormaPagamento.setVisibility(View.INVISIBLE);
                }

                // Runs after all sections, so the fallback text appears only when none of
                // description, delivery time, distance, hours or payment options had content.
                if(!comInformacoes){
                    lblDescricaoEstabelecimento.setText(activity.getString(R.string.sem_informacoes));
                }

                ImageButton buttonSite = view.findViewById(R.id.btnSite);
                ImageButton buttonTelefone = view.findViewById(R.id.btnTelefone);
                ImageButton buttonInstagram = view.findViewById(R.id.btnInstagram);
                ImageButton buttonFacebook = view.findViewById(R.id.btnFacebook);
                ImageButton buttonWhatsApp = view.findViewById(R.id.btnWhatsApp);

                final String urlSite = estabelecimento.getUrlSite();
                final String urlTelefone = estabelecimento.getTelefone();
                final String urlInstagram = estabelecimento.getUrlinstagram();
                final String urlFacebook = estabelecimento.getUrlfacebook();
                final String urlWhatsApp = estabelecimento.getNumeroWhatsapp();

                // Each contact button is hidden when its value is null or empty; listeners are
                // still attached below, but a GONE button can't be tapped.
                if(Util.isNullOrEmpty(urlSite)){
                    buttonSite.setVisibility(View.GONE);
                }

                if(Util.isNullOrEmpty(urlTelefone)){
                    buttonTelefone.setVisibility(View.GONE);
                }

                if(Util.isNullOrEmpty(urlInstagram)){
                    buttonInstagram.setVisibility(View.GONE);
                }

                if(Util.isNullOrEmpty(urlWhatsApp)){
                    buttonWhatsApp.setVisibility(View.GONE);
                }

                if(Util.isNullOrEmpty(urlFacebook)){
                    buttonFacebook.setVisibility(View.GONE);
                }

                buttonSite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    Util.abrirUrl(urlSite, activity);
                    }
                });

                // Unlike the other buttons, the phone handler checks the number again before
                // calling Util.abrirTelefone.
                buttonTelefone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(urlTelefone != null && !urlTelefone.isEmpty()){
                            Util.abrirTelefone(urlTelefone, activity);
                        }
                    }
                });

                buttonWhatsApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Util.abrirUrl(urlWhatsApp, activity);
                    }
                });

                buttonInstagram.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Util.abrirUrl(urlInstagram, activity);
                    }
                });

                buttonFacebook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Util.abrirUrl(urlFacebook, activity);
                    }
                });


                // Four of the five contact buttons are tinted with the default color; the WhatsApp
                // button keeps its drawable's own colors.
                buttonSite.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
                buttonTelefone.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
                buttonInstagram.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
                buttonFacebook.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

                break;
            // Menu page: reuses the generic suporte_botao layout with the visualizar_cardapio
            // label and a rounded background of radius 15 in the default color.
            case 1:
                view = activity.getLayoutInflater().inflate(R.layout.suporte_botao,
                        container,
                        false);

                Button btnVisualizar = view.findViewById(R.id.btnSuporte);
                btnVisualizar.setText(activity.getString(R.string.visualizar_cardapio));
                btnVisualizar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
                btnVisualizar.setBackground(Util.getRadiusButton(15,ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
                btnVisualizar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A closed establishment asks for confirmation first; on "yes"
                        // abrirCardapio opens the menu directly, without asking again.
                        if(!estabelecimento.isOnline()){
                            // Closed establishment: yes opens the menu through abrirCardapio; no
                            // cancel action is registered, so the information dialog stays open.
                            DialogSimples dialogSimples = new DialogSimples();
                            dialogSimples.setTitle(activity.getString(R.string.estabelecimento_fechado));
                            dialogSimples.setMessage(activity.getString(R.string.estabelecimento_fechado_ver_cardapio));
                            dialogSimples.setExibirCancelar(true);
                            dialogSimples.setBtConfirmar(activity.getString(R.string.sim));
                            dialogSimples.setBtCancelar(activity.getString(R.string.nao));
                            dialogSimples.setAcaoConfirmar((dialogInterface, i) -> {
                                abrirCardapio(estabelecimento);
                            });
                            dialogSimples.show(activity.getSupportFragmentManager());
                        } else {
                            // Open, but the current address is not served: the cancel button,
                            // labelled with the cardapio text, still opens the menu.
                            if(estabelecimento.isNaoAtendido()){
                                DialogSimples dialogSimples = new DialogSimples();
                                dialogSimples.setTitle(activity.getString(R.string.nao_atendemos_endereco));
                                dialogSimples.setMessage(activity.getString(R.string.deseja_alterar));
                                dialogSimples.setExibirCancelar(true);
                                dialogSimples.setBtConfirmar(activity.getString(R.string.alterar));
                                dialogSimples.setBtCancelar(activity.getString(R.string.cardapio));
                                dialogSimples.setAcaoConfirmar((dialog, i) -> {
                                    Set itemsEnderecos = ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos();
                                    new ArrayList<>(itemsEnderecos);
                                });
                                dialogSimples.setAcaoCancelar(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        abrirCardapio(estabelecimento);
                                    }
                                });
                                dialogSimples.show(activity.getSupportFragmentManager());
                            } else {
                                // Open and served: abrirCardapioEstabelecimento checks the same
                                // two conditions again and, both being false here, goes straight
                                // to abrirCardapio.
                                abrirCardapioEstabelecimento(estabelecimento);
                            }
                        }

                    }
                });
                break;
            // Rating page: same button layout, labelled avaliacao, opening
            // AvaliacaoEstabelecimentoFragment through abrirAvaliacao.
            case 2:
                view = activity.getLayoutInflater().inflate(R.layout.suporte_botao,
                        container,
                        false);

                Button btnSuporte = view.findViewById(R.id.btnSuporte);
                btnSuporte.setText(activity.getString(R.string.avaliacao));
                btnSuporte.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
                btnSuporte.setBackground(Util.getRadiusButton(15,ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
                btnSuporte.setOnClickListener(v -> {
                    abrirAvaliacao(estabelecimento);
                });
                break;
            default:
                view =activity.getLayoutInflater().inflate(R.layout.holder_tela_informativo,
                        container,
                        false);
                break;
        }

        // The view must be attached here, because the pager expects instantiateItem to add the
        // page and destroyItem to remove it.
        container.addView(view);
        return view;
    }

    /**
     * Closes the dialog first, then asks the activity to show the rating fragment for this
     * establishment's id; each helper here passes false, false to getFragment.
     */
    private void abrirAvaliacao(Estabelecimento estabelecimento){
        dialogCustom.dismiss();
        AvaliacaoEstabelecimentoFragment fragment = AvaliacaoEstabelecimentoFragment.newInstance(estabelecimento.getId(), true);
        onActivityInterface.getFragment(fragment, false, false);
    }

    /**
     * Closes the dialog and opens the menu fragment built from the adapter's estabelecimento
     * field. Callers reach it only after any confirmation, so it asks nothing itself.
     */
    private void abrirCardapio(Estabelecimento estabelecimento){
        dialogCustom.dismiss();
        CardapioNovoFragment fragment = CardapioNovoFragment.newInstance(this.estabelecimento, true);
        onActivityInterface.getFragment(fragment, false, false);
    }

    /**
     * Decides how to reach the menu. A closed establishment asks whether to see the menu anyway
     * and opens it on yes. An open one that does not serve the current address offers the address
     * list or the menu. Otherwise the menu opens directly.
     */
    private void abrirCardapioEstabelecimento(Estabelecimento estabelecimento){
        if(!estabelecimento.isOnline()){
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(activity.getString(R.string.estabelecimento_fechado));
            dialogSimples.setMessage(activity.getString(R.string.estabelecimento_fechado_ver_cardapio));
            dialogSimples.setExibirCancelar(true);
            dialogSimples.setBtConfirmar(activity.getString(R.string.sim));
            dialogSimples.setBtCancelar(activity.getString(R.string.nao));
            dialogSimples.setAcaoConfirmar((dialogInterface, i) -> {
                abrirCardapio(estabelecimento);
            });
            dialogSimples.show(activity.getSupportFragmentManager());
        } else {
            if(estabelecimento.isNaoAtendido()){
                DialogSimples dialogSimples = new DialogSimples();
                dialogSimples.setTitle(activity.getString(R.string.nao_atendemos_endereco));
                dialogSimples.setMessage(activity.getString(R.string.deseja_alterar));
                dialogSimples.setExibirCancelar(true);
                dialogSimples.setBtConfirmar(activity.getString(R.string.alterar));
                dialogSimples.setBtCancelar(activity.getString(R.string.cardapio));
                dialogSimples.setAcaoConfirmar((dialog, i) -> {
                    // The client's saved addresses come from the ApplicationContext singleton as a
                    // Set and are copied into an ArrayList for EnderecosFragment.newInstance; this
                    // path opens the fragment without dismissing the dialog.
                    Set itemsEnderecos = ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos();

                    EnderecosFragment fragment = EnderecosFragment.newInstance(new ArrayList(itemsEnderecos), false);
                    onActivityInterface.getFragment(fragment, false, false);
                });

                // Cancel, labelled with the cardapio text, opens the menu instead of the address
                // list.
                dialogSimples.setAcaoCancelar((dialog, i) -> {
                    abrirCardapio(estabelecimento);
                });
                dialogSimples.show(activity.getSupportFragmentManager());
            } else {
                abrirCardapio(estabelecimento);
            }
        }
    }
}
