/*
 * Binds a list of Estabelecimento objects to cards in a list view. Each card shows the name and
 * address and has four button-and-label pairs, and each pair shares one click listener. The first
 * two listeners inflate a panel into the card's containerDados, replacing whatever it held. The
 * third opens the establishment's menu fragment, asking for confirmation first when the
 * establishment is offline, and the fourth opens its rating screen; both go through the host's
 * OnActivityInterface. Filtering reads from the untouched aux list and replaces the displayed
 * estabelecimentos list. All colors come from the ApplicationContext singleton's color set.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.FormaPagamento;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.AvaliacaoEstabelecimentoFragment;
import br.com.pelvoria.exageradofriedchicken.view.CardapioNovoFragment;
import br.com.pelvoria.exageradofriedchicken.view.DialogSimples;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row's click handlers are built fresh on every getView call, so a recycled row never keeps
 * listeners bound to an establishment it showed earlier.
 */
public class EstabelecimentosAdapter extends BaseAdapter {
    /**
     * List currently shown; getCount, getItem, getItemId and getView all read it, and the filter
     * swaps it for the latest result.
     */
    private List<Estabelecimento> estabelecimentos;
    /**
     * Unfiltered source for performFiltering; it is the same list object the caller passed in, not
     * a copy, so later edits to that list show up in both fields until the filter reassigns
     * estabelecimentos.
     */
    private List<Estabelecimento> aux;
    private FragmentActivity activity;
    private Fragment fragment;
    /**
     * Holds whichever row holder getView last bound; the listener builders receive
     * holder.containerDados as an argument at bind time, so each lambda keeps its own row's
     * container even after this field moves on.
     */
    private ViewHolderEstabelecimentos holder;
    /**
     * Last position seen by setAnimation, used to choose the flip direction for the next row.
     */
    private int prev = 0;
    /**
     * Navigation callback used to open the menu and rating fragments.
     */
    private OnActivityInterface onActivityInterface;

    /**
     * Both list fields start out pointing to the same list, so the adapter shows everything until
     * a filter runs.
     */
    public EstabelecimentosAdapter(FragmentActivity activity, Fragment fragment, List<Estabelecimento> estabelecimentos) {
        this.activity = activity;
        this.fragment = fragment;
        this.estabelecimentos = estabelecimentos;
        this.aux = estabelecimentos;
        startInteface();
    }

    /**
     * Takes the callback from the fragment's context; if the cast throws, only the message is
     * printed and the field stays null.
     */
    private void startInteface() {
        try {
            onActivityInterface = (OnActivityInterface) fragment.getContext();
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return estabelecimentos != null ? estabelecimentos.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return estabelecimentos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return estabelecimentos.get(i).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Inflates the row and its holder only when no view is offered for reuse; a recycled view
        // already carries its holder in its tag.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.holder_fragment_estabelecimentos, viewGroup, false);
            holder = new ViewHolderEstabelecimentos(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolderEstabelecimentos) view.getTag();
        }

        final Estabelecimento estabelecimento = estabelecimentos.get(position);
        // A recycled view may still show the info or contact panel opened for another
        // establishment, so the container is emptied before binding the new one.
        holder.containerDados.removeAllViews();

        // Building each listener once and giving it to both the icon and its label makes both
        // targets act the same way.
        final View.OnClickListener onClickListenerTelefone = getClickListenerPrimeiro(holder.containerDados, estabelecimento);
        final View.OnClickListener onClickListenerWhatsApp = getClickListenerSegundo(holder.containerDados, estabelecimento);
        final View.OnClickListener onClickListenerMapa = getClickListenerTerceiro(holder.containerDados, estabelecimento);
        final View.OnClickListener onClickListenerAvaliar = getClickListenerQuarto(holder.containerDados, estabelecimento);


        holder.btnPrimeiro.setOnClickListener(onClickListenerTelefone);
        holder.btnSegundo.setOnClickListener(onClickListenerWhatsApp);
        holder.btnTerceiro.setOnClickListener(onClickListenerMapa);
        holder.btnQuarto.setOnClickListener(onClickListenerAvaliar);
        holder.lblPrimeiro.setOnClickListener(onClickListenerTelefone);
        holder.lblSegundo.setOnClickListener(onClickListenerWhatsApp);
        holder.lblTerceiro.setOnClickListener(onClickListenerMapa);
        holder.lblQuarto.setOnClickListener(onClickListenerAvaliar);

        // This must run after the third button's listener is set above: for menu type 7 it
        // replaces that listener with a map listener, and moving it earlier would let the menu
        // listener overwrite it.
        definirIconeCardapio(estabelecimento, holder.btnTerceiro, holder.lblTerceiro);
        definirIconeInformacoes(estabelecimento, holder.btnPrimeiro, holder.lblPrimeiro);

        holder.txtNomeEstabelecimento.setText(estabelecimento.getNome());

        // Opens a Google Maps directions intent with the raw address appended as the destination
        // parameter.
        final View.OnClickListener onClickListenerEndereco = v -> {
            Intent navigation = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?&daddr=" + estabelecimento.getEndereco()));
            activity.startActivity(navigation);

        };

        holder.lblEnderecoEstabelecimento.setText(estabelecimento.getEndereco());
        holder.lblEnderecoEstabelecimento.setOnClickListener(onClickListenerEndereco);
        holder.lblEnderecoEstabelecimento.setVisibility(View.VISIBLE);

        // Colors are applied on every bind, so recycled rows always show the current app color
        // set.
        holder.cardEstabelecimento.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        holder.txtNomeEstabelecimento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        holder.lblEnderecoEstabelecimento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());

        holder.btnPrimeiro.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        holder.btnSegundo.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        holder.btnTerceiro.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        holder.btnQuarto.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        holder.lblPrimeiro.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        holder.lblSegundo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        holder.lblTerceiro.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        holder.lblQuarto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());

        // With exactly one establishment listed, for example after a filter leaves a single match,
        // the info panel fills in at once; passing null is fine because the listener never reads
        // its view argument.
        if (getCount() == 1) {
            onClickListenerTelefone.onClick(null);
        }

        return view;
    }


    /**
     * Builds the handler that fills the container with the info panel of description, delivery
     * time, distance, opening hours and payment methods.
     */
    private View.OnClickListener getClickListenerPrimeiro(final LinearLayout container, final Estabelecimento estabelecimento) {
        return v -> {
            container.removeAllViews();
            // With attachToRoot true, inflate returns the container itself, so the lookups below
            // search the freshly attached panel.
            View view = activity.getLayoutInflater().inflate(R.layout.holder_tela_informativo, container, true);

            TextView lblDescricaoEstabelecimento = view.findViewById(R.id.lblDescricaoEstabelecimento);
            TextView lblDistancia = view.findViewById(R.id.lblDistancia);
            TextView lblTempoEntrega = view.findViewById(R.id.lblTempoEntrega);
            TextView lblHorariosAtendimento = view.findViewById(R.id.lblHorariosAtendimento);
            TextView lblFormasPagamento = view.findViewById(R.id.lblFormasPagamento);
            TextView txtTempoEntrega = view.findViewById(R.id.txtTempoEntrega);
            TextView txtDistancia = view.findViewById(R.id.txtDistancia);
            LinearLayout formasPagamento = view.findViewById(R.id.lblContainerFormaPagamento);
            LinearLayout lblContainerHorarios = view.findViewById(R.id.lblContainerHorarios);

            // Null and the placeholder "-" both become an empty description, so neither counts as
            // information below.
            String descricao = estabelecimento.getDescricaoEstabelecimento() != null ? estabelecimento.getDescricaoEstabelecimento() : "";
            descricao = !descricao.equals("-") ? descricao : "";
            String tempoEntregaTexto = estabelecimento.getTempoEntregaTexto();
            String distancia = estabelecimento.getDistancia();

            lblDescricaoEstabelecimento.setText(descricao);

            // Becomes true if any section has content; if every section is empty, the description
            // label shows the no-information text instead.
            boolean possuiInformacao = !Util.isNullOrEmpty(descricao);

            if (Util.isNullOrEmpty(tempoEntregaTexto)) {
                txtTempoEntrega.setVisibility(View.GONE);
                lblTempoEntrega.setVisibility(View.GONE);
            } else {
                txtTempoEntrega.setText(tempoEntregaTexto);
                txtTempoEntrega.setVisibility(View.VISIBLE);
                lblTempoEntrega.setVisibility(View.VISIBLE);
                possuiInformacao = true;
            }
            if (Util.isNullOrEmpty(distancia)) {
                txtDistancia.setVisibility(View.GONE);
                lblDistancia.setVisibility(View.GONE);
            } else {
                txtDistancia.setText(distancia);
                txtDistancia.setVisibility(View.VISIBLE);
                lblDistancia.setVisibility(View.VISIBLE);
                possuiInformacao = true;
            }

            lblDescricaoEstabelecimento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
            lblDistancia.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
            lblTempoEntrega.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
            lblHorariosAtendimento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
            lblFormasPagamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
            txtDistancia.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
            txtTempoEntrega.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());

            //horários
            if (!Util.isNullOrEmpty(estabelecimento.getHorariosAtendidos())) {
                // Each newline-separated line becomes its own centered row; for example "Seg-Sex
                // 18h-23h\nSab 17h-00h" yields two rows.
                String[] horarios = estabelecimento.getHorariosAtendidos().split("\n");
                for (String s : horarios) {
                    TextView txtHorario = new TextView(activity);

                    LinearLayout.LayoutParams layoutParams = new
                            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    txtHorario.setLayoutParams(layoutParams);

                    txtHorario.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
                    txtHorario.setGravity(Gravity.CENTER);
                    txtHorario.setText(s);

                    lblContainerHorarios.addView(txtHorario);
                }
                lblHorariosAtendimento.setVisibility(View.VISIBLE);
                possuiInformacao = true;
            } else {
                lblHorariosAtendimento.setVisibility(View.GONE);
            }

            List<FormaPagamento> formaPagamentos = estabelecimento.getFormasPagamento();
            // Each payment method adds one centered text row using its description.
            if (!Util.isNullOrEmpty(formaPagamentos)) {
                lblFormasPagamento.setVisibility(View.VISIBLE);
                formasPagamento.setVisibility(View.VISIBLE);
                for (FormaPagamento formaPagamento : formaPagamentos) {
                    TextView txtFormaPagamento = new TextView(activity);

                    LinearLayout.LayoutParams layoutParams = new
                            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    txtFormaPagamento.setLayoutParams(layoutParams);

                    txtFormaPagamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
                    txtFormaPagamento.setGravity(Gravity.CENTER);
                    txtFormaPagamento.setText(formaPagamento.getDescricao());

                    formasPagamento.addView(txtFormaPagamento);
                }
                possuiInformacao = true;
            } else {
                lblFormasPagamento.setVisibility(View.GONE);
                // INVISIBLE keeps the space the empty payment container would occupy, while the
                // heading above is removed from the layout with GONE.
                formasPagamento.setVisibility(View.INVISIBLE);
            }

            // This check runs last because any of the five sections above may set the flag.
            if (!possuiInformacao) {
                lblDescricaoEstabelecimento.setText(activity.getString(R.string.sem_informacoes));
            }
        };
    }

    /**
     * Builds the handler that fills the container with the contact panel (site, phone, Instagram,
     * Facebook) and hides each entry whose value is null or empty.
     */
    private View.OnClickListener getClickListenerSegundo(final LinearLayout container, final Estabelecimento estabelecimento) {
        return v -> {
            container.removeAllViews();
            View view = activity.getLayoutInflater().inflate(R.layout.holder_tela_contato, container, true);

            ImageButton btnSite = view.findViewById(R.id.btnSite);
            ImageButton btnTelefone = view.findViewById(R.id.btnTelefone);
            ImageButton btnInstagram = view.findViewById(R.id.btnInstagram);
            ImageButton btnFacebook = view.findViewById(R.id.btnFacebook);

            TextView lblLogradouroEstabelecimento = view.findViewById(R.id.lblLogradouroEstabelecimento);
            TextView lblTextoSite = view.findViewById(R.id.lblTextoSite);
            TextView lblTextoTelefone = view.findViewById(R.id.lblTextoTelefone);
            TextView lblTextoInstagram = view.findViewById(R.id.lblTextoInstagram);
            TextView lblTextoFacebook = view.findViewById(R.id.lblTextoFacebook);

            String urlSite = estabelecimento.getUrlSite();
            String telefone = estabelecimento.getTelefone();
            String urlinstagram = estabelecimento.getUrlinstagram();
            String urlfacebook = estabelecimento.getUrlfacebook();

            // Only the phone has a text label set from data; the other labels keep the text from
            // the layout.
            lblTextoTelefone.setText(Util.isNullOrEmpty(telefone) ? "" : telefone);

            // Set to true by any contact that is present; if none are, a dialog is shown and the
            // handler returns early, so the listeners and colors below are skipped.
            boolean possuiContato = false;
            if (urlSite == null || urlSite.isEmpty()) {
                btnSite.setVisibility(View.GONE);
                lblTextoSite.setVisibility(View.GONE);
            } else possuiContato = true;

            if (Util.isNullOrEmpty(telefone)) {
                btnTelefone.setVisibility(View.GONE);
                lblTextoTelefone.setVisibility(View.GONE);
            } else possuiContato = true;

            if (urlinstagram == null || urlinstagram.isEmpty()) {
                btnInstagram.setVisibility(View.GONE);
                lblTextoInstagram.setVisibility(View.GONE);
            } else possuiContato = true;

            if (urlfacebook == null || urlfacebook.isEmpty()) {
                btnFacebook.setVisibility(View.GONE);
                lblTextoFacebook.setVisibility(View.GONE);
            } else possuiContato = true;

            if (!possuiContato) {
                DialogSimples dialog = new DialogSimples();
                dialog.setTitle(activity.getString(R.string.sem_informacoes));
                dialog.setMessage(activity.getString(R.string.sem_contato));
                dialog.setBtConfirmar(activity.getString(R.string.fechar));
                dialog.setExibirCancelar(false);
                dialog.show(activity.getSupportFragmentManager());

                return;
            }

            // Each button captures its value from this call, so it opens the URL of the
            // establishment whose panel was inflated.
            btnSite.setOnClickListener(view1 -> abrirUrl(urlSite));
            btnTelefone.setOnClickListener(view12 -> {
                if (telefone != null && !telefone.isEmpty()) {
                    Util.abrirTelefone(telefone, activity);
                }
            });
            btnInstagram.setOnClickListener(view13 -> abrirUrl(urlinstagram));
            btnFacebook.setOnClickListener(view14 -> abrirUrl(urlfacebook));

            btnSite.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
            btnTelefone.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
            btnInstagram.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
            btnFacebook.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

            lblTextoSite.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
            lblTextoTelefone.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
            lblTextoInstagram.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
            lblTextoFacebook.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
            lblLogradouroEstabelecimento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());

            // The street-address line in the contact panel is always hidden, because the card
            // already shows the address above the panel.
            lblLogradouroEstabelecimento.setVisibility(View.GONE);
        };
    }

    /**
     * Builds the same directions intent as the address listener in getView.
     */
    private void abrirMapa(String endereco, View view) {
        Intent navigation = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?&daddr=" + endereco));
        activity.startActivity(navigation);
    }

    /**
     * Sets the same "information" label and house icon for every establishment; the establishment
     * argument is not read.
     */
    private void definirIconeInformacoes(Estabelecimento estabelecimento, ImageButton imageButton, TextView lblIcone) {
        int acaoTexto = R.string.informacoes;
        lblIcone.setText(activity.getString(acaoTexto));
        GlideApp.with(activity.getApplicationContext()).load(R.drawable.ic_house).into(imageButton);
    }

    /**
     * Picks the third button's icon and label from the menu type; a null type counts as 0 and
     * falls to the default case.
     */
    private void definirIconeCardapio(Estabelecimento estabelecimento, ImageButton imageButton, TextView lblIcone) {
        int tipoIcone = R.drawable.ic_knife;
        int acaoTexto = R.string.produtos_estabelecimento;

        // sem tipo definido, cai no padrão de cardápio
        Integer tipo = estabelecimento.getTipoCardapio() != null ? estabelecimento.getTipoCardapio() : 0;
        // Cases 2 and 3 change only the icon and keep the produtos_estabelecimento label; cases 4
        // to 6 change both; the default keeps the knife icon with the cardapio label.
        switch (tipo) {
            case 2:
                tipoIcone = R.drawable.ic_produtos;
                break;
            case 3:
                tipoIcone = R.drawable.ic_pote_acai;
                break;
            case 4:
                tipoIcone = R.drawable.ic_servicos;
                acaoTexto = R.string.servicos;
                break;
            case 5:
                tipoIcone = R.drawable.ic_catalogo;
                acaoTexto = R.string.catalogo;
                break;
            case 6:
                tipoIcone = R.drawable.ic_bebidas;
                acaoTexto = R.string.bebidas;
                break;
            case 7:
                tipoIcone = R.drawable.ic_location;
                acaoTexto = R.string.mapa;

                // For type 7 the button and label open map directions instead of the menu,
                // replacing the listener set in getView.
                final View.OnClickListener onClickListenerMapa = v -> {
                    Intent navigation = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?&daddr=" + estabelecimento.getEndereco()));
                    activity.startActivity(navigation);
                };

                imageButton.setOnClickListener(onClickListenerMapa);
                lblIcone.setOnClickListener(onClickListenerMapa);
                break;
            default:
                acaoTexto = R.string.cardapio;
                break;
        }

        ApplicationContext.getInstance().getAplicativoDados().isApenasRetiradaNaLoja();

        // Glide loads the chosen drawable resource into the button using the application context.
        GlideApp.with(activity.getApplicationContext()).load(tipoIcone).into(imageButton);
        lblIcone.setText(activity.getString(acaoTexto));
    }

    /**
     * Any failure to parse the URL or start the activity, such as no installed app handling it, is
     * turned into an error dialog instead of a crash.
     */
    private void abrirUrl(String url) {
        try {
            Intent facebook = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(facebook);
        } catch (Exception ex) {
            DialogSimples dialog = new DialogSimples();
            dialog.setTitle(activity.getString(R.string.algo_errado));
            dialog.setMessage(activity.getString(R.string.nao_foi_possivel_url));
            dialog.setBtConfirmar(activity.getString(R.string.ok));
            dialog.setExibirCancelar(false);
            dialog.show(activity.getSupportFragmentManager());
        }
    }

    /**
     * Builds the handler that opens the establishment's menu.
     */
    private View.OnClickListener getClickListenerTerceiro(final LinearLayout container, final Estabelecimento estabelecimento) {
        return view -> {
            // An offline establishment needs a confirmation first; only the confirm action opens
            // the menu, while an online one opens it at once.
            if (!estabelecimento.isOnline()) {
                final DialogSimples dialog = new DialogSimples();
                dialog.setTitle(activity.getString(R.string.estabelecimento_fechado));
                dialog.setMessage(activity.getString(R.string.estabelecimento_fechado_ver_cardapio));
                dialog.setExibirCancelar(true);
                dialog.setBtConfirmar(activity.getString(R.string.sim));
                dialog.setBtCancelar(activity.getString(R.string.nao));
                dialog.setAcaoConfirmar(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        abrirCardapioEstabelecimento(estabelecimento);

                    }
                });

                dialog.show(((FragmentActivity)activity).getSupportFragmentManager());
            } else {
                abrirCardapioEstabelecimento(estabelecimento);
            }
        };
    }

    /**
     * Creates the menu fragment for this establishment with the flag set to true, then hands it to
     * the host's navigation callback.
     */
    public void abrirCardapioEstabelecimento(Estabelecimento estabelecimento) {

            CardapioNovoFragment cardapioNovoFragment = CardapioNovoFragment.newInstance(estabelecimento, true);
            onActivityInterface.getFragment(cardapioNovoFragment, false, false);

    }


    /**
     * Opens the rating fragment for this establishment's id through the host's navigation
     * callback.
     */
    private View.OnClickListener getClickListenerQuarto(final LinearLayout container, final Estabelecimento estabelecimento) {

        return v -> {

            AvaliacaoEstabelecimentoFragment avaliacaoEstabelecimentoFragment = AvaliacaoEstabelecimentoFragment.newInstance(estabelecimento.getId(), true);
            onActivityInterface.getFragment(avaliacaoEstabelecimentoFragment, false, false);


        };
    }


    /**
     * Starts the view at half width and flipped 90 degrees on the X axis, then animates it back to
     * normal scale and rotation.
     */
    private void setAnimation(View viewToAnimate, int i) {


            viewToAnimate.setScaleX(0.5f);
            // The flip direction depends on scroll order: with prev 3, position 5 starts at +90
            // and position 2 starts at -90.
            if (i > prev) {
                viewToAnimate.setRotationX(90);
            } else {
                viewToAnimate.setRotationX(-90);
            }
            viewToAnimate.animate().rotationX(0).scaleX(1).start();
            this.prev = i;

    }

    /**
     * Each call returns a new Filter that always matches against aux, so narrowing the search
     * never loses entries removed by an earlier, stricter query.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // The results passed in are not used; filtering runs again from the constraint on
                // the thread that publishes, and its values become the displayed list.
                FilterResults filterResults2 = performFiltering(constraint);
                if(filterResults2.count == 0){
                    estabelecimentos = (List<Estabelecimento>) filterResults2.values;
                }else{
                    estabelecimentos = (List<Estabelecimento>) filterResults2.values;
                }
                EstabelecimentosAdapter.this.notifyDataSetChanged();
            }
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                if (constraint != null && constraint.length() != 0) {
                    ArrayList<Estabelecimento> resultados = new ArrayList<Estabelecimento>();
                    for (final Estabelecimento item : aux) {
                        // Case-insensitive substring match on the name, after both sides pass
                        // through Util.retirarAcentos; for example "piz" matches "Pizzaria
                        // Central".
                        if (Util.retirarAcentos(item.getNome()).toLowerCase().contains(Util.retirarAcentos(constraint.toString()).toLowerCase())) {
                            resultados.add(item);
                        }
                    }
                    oReturn.values = resultados;
                    oReturn.count = resultados.size();
                } else {
                    oReturn.values = aux;
                    oReturn.count = aux.size();
                }
                return oReturn;
            }
        };
    }
    /**
     * Caches the lookups from one inflated row so recycled rows skip findViewById; getView stores
     * one instance in each row's tag.
     */
    private class ViewHolderEstabelecimentos {
        final CardView cardEstabelecimento;
        final TextView txtNomeEstabelecimento;
        final TextView lblEnderecoEstabelecimento;
        final LinearLayout containerDados;
        final ImageButton btnPrimeiro;
        final ImageButton btnSegundo;
        final ImageButton btnTerceiro;
        ImageButton btnQuarto;
        final TextView lblPrimeiro;
        final TextView lblSegundo;
        final TextView lblTerceiro;
        final TextView lblQuarto;

        private ViewHolderEstabelecimentos(View view) {
            cardEstabelecimento = view.findViewById(R.id.cardEstabelecimento);
            txtNomeEstabelecimento = view.findViewById(R.id.txtNomeEstabelecimento);
            lblEnderecoEstabelecimento = view.findViewById(R.id.lblEnderecoEstabelecimento);
            containerDados = view.findViewById(R.id.containerDados);
            btnPrimeiro = view.findViewById(R.id.btnPrimeiro);
            btnSegundo = view.findViewById(R.id.btnSegundo);
            btnTerceiro = view.findViewById(R.id.btnTerceiro);
            btnQuarto = view.findViewById(R.id.btnQuarto);
            lblPrimeiro = view.findViewById(R.id.lblPrimeiro);
            lblSegundo = view.findViewById(R.id.lblSegundo);
            lblTerceiro = view.findViewById(R.id.lblTerceiro);
            lblQuarto = view.findViewById(R.id.lblQuarto);
        }
    }
}
