/*
 * Feeds a ViewPager with one page per CartelaCliente, followed by one last page that invites the
 * user to register stamps. A null or empty list gets only that last page. instantiateItem picks
 * the builder, adds the page to the container and returns the view itself as the page key, which
 * destroyItem and isViewFromObject rely on. Colours, phrases and image URLs come from the
 * ApplicationContext singleton. Registration clicks and card swaps go back to the
 * SelosAdapterCartelaListener. Redemption is a five-tap gesture on a card's logo that ends in an
 * HTTP request.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.model.CartelaCliente;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.requests.HttpRequest;
import br.com.pelvoria.exageradofriedchicken.requests.Request;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.SelosAdapterCartelaListener;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.DialogCustom;
import br.com.pelvoria.exageradofriedchicken.view.DialogSimples;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SelosPagerAdapter extends PagerAdapter {

    /**
     * Logo tap count for the redemption gesture. This one field serves every page. It is reset
     * whenever any card page is built and after the fifth tap, so taps on different pages add to
     * the same count.
     */
    private int qntClicks = 0;
    private FragmentActivity activity;
    private List<CartelaCliente> cartelas;
    private FragmentManager fragmentManager;
    /**
     * Receives registration clicks, reports whether a complete card exists and swaps in a card
     * after a successful redemption.
     */
    private SelosAdapterCartelaListener listenner;
    /**
     * Pixels taken from the screen width before that width is split into ten stamp slots in
     * cardSelosView.
     */
    private int padding;

    public SelosPagerAdapter(SelosAdapterCartelaListener listenner, FragmentActivity activity, List<CartelaCliente> cartelas,
                             int padding) {
        this.activity = activity;
        this.cartelas = cartelas;
        this.padding = padding;
        this.listenner = listenner;
        // Most dialogs opened from card pages are shown through this manager, which is taken once
        // from the activity.
        fragmentManager = activity.getSupportFragmentManager();
    }

    @Override
    public int getCount() {
        // The extra page is the registration card in the last position. Example: three cards give
        // four pages, with positions 0–2 for cards and 3 for registration. A null list gives a
        // single page.
        return cartelas != null ? cartelas.size() + 1 : 1;
    }

    /**
     * Builds the trailing page. It shows an image from the configured URL and a button that
     * forwards to the listener. Its title and subtitle are chosen by whether the listener reports
     * a complete card.
     */
    private View cardCadastreSelos() {
        View v = activity.getLayoutInflater().inflate(R.layout.holder_pager_card_sem_selo, null, false);
        Button btnResgatar = v.findViewById(R.id.btnResgatar);
        CardView cardViewSemSelo = v.findViewById(R.id.cardViewSemSelo);
        TextView lblTituloSaldo = v.findViewById(R.id.lblTituloSaldo);
        TextView lblSubtituloSemSelo = v.findViewById(R.id.lblSubtituloSemSelo);
        ImageView imgSelo = v.findViewById(R.id.imgSelo);

        GlideApp.with(activity).load(ApplicationContext.getInstance().getAplicativoDados().getUrlImgAindaNaoTemSelo())
                .into(imgSelo);

        btnResgatar.setOnClickListener(view -> onCadastrarSeloClick(view));

        // With a complete card, the complete-card phrase replaces the general stamps phrase only
        // when it is non-empty. Otherwise the general phrase stays.
        boolean possuiCartelaCompleta = listenner.isPossuiCartelaCompleta();
        String fraseCartelaCompleta = ApplicationContext.getInstance().getAplicativoDados().getFraseCartelaCompleta();
        String fraseTelaSelos = ApplicationContext.getInstance().getAplicativoDados().getFraseTelaSelos();

        if(possuiCartelaCompleta) {
            lblTituloSaldo.setText(activity.getString(R.string.cartela_de_selos_completa));
            if(!Util.isNullOrEmpty(fraseCartelaCompleta)) {
                fraseTelaSelos = fraseCartelaCompleta;
            }
        } else {
            lblTituloSaldo.setText(activity.getString(R.string.complete_cartela_de_selos));
        }

        // When neither phrase is available, the subtitle keeps whatever text the layout defines.
        if(!Util.isNullOrEmpty(fraseTelaSelos)){
            lblSubtituloSemSelo.setText(fraseTelaSelos);
        }

        cardViewSemSelo.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo()
                .getCorBackgroundGeral());
        // The QR icon is tinted with the default app colour via SRC_ATOP and placed on the
        // button's right side.
        Drawable icone = activity.getResources().getDrawable(R.drawable.ic_qrcode);
        icone.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        btnResgatar.setCompoundDrawablesWithIntrinsicBounds(null, null, icone, null);
        lblTituloSaldo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblSubtituloSemSelo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        return v;
    }

    /**
     * Builds the page for the card at position, which must be a valid index into cartelas. The
     * page holds header texts and colours, an expiry badge, the five-tap redemption gesture, rules
     * and history dialogs, and either a status message or the stamp grid.
     */
    private View cardSelosView(int position) {
        View v = activity.getLayoutInflater().inflate(R.layout.holder_meus_selos, null, false);

        // Resets the shared tap counter, so partial taps are discarded whenever any card page is
        // built.
        qntClicks = 0;
        CardView cardView =  v.findViewById(R.id.cardView);
        ImageView imgTrofeu = v.findViewById(R.id.imgTrofeu);
        TextView lblNomeEstabelecimento = v.findViewById(R.id.lblNomeEstabelecimento);
        TextView lblTituloPremio = v.findViewById(R.id.lblTituloPremio);
        TextView lblData = v.findViewById(R.id.lblData);
        TextView lblPremioResgatado = v.findViewById(R.id.lblPremioResgatado);
        TextView lblExpiraEmBreve = v.findViewById(R.id.lblExpiraEmBreve);
        Button btnRegulamento = v.findViewById(R.id.btnRegulamento);
        Button btnHistorico = v.findViewById(R.id.btnHistorico);
        TableLayout tableLayoutSelos = v.findViewById(R.id.tableLayoutSelos);


        btnRegulamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        btnHistorico.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        lblExpiraEmBreve.setTextColor(Color.WHITE);
        lblExpiraEmBreve.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCategoria());
        lblPremioResgatado.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCategoria());
        lblNomeEstabelecimento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblTituloPremio.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblData.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        cardView.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        final CartelaCliente cartelaCliente = cartelas.get(position);
        Estabelecimento estabelecimento = cartelas.get(position).getPromocaoFidelidade().getEstabelecimento();

        Integer diasExpiracao = cartelaCliente.getDiasExpiracao();

        // The badge shows only for cards whose status is not 1 and that have 0 to 5 days left,
        // inclusive. Example: status 0 with 3 days shows the expira_em text formatted with 3. A
        // count of 6 days, a negative count or a null count hides the badge.
        if(cartelaCliente.getStatus() != 1 && diasExpiracao != null && diasExpiracao <= 5 && diasExpiracao >= 0) {
            lblExpiraEmBreve.setText(String.format(activity.getString(R.string.expira_em), diasExpiracao));
            lblExpiraEmBreve.setVisibility(View.VISIBLE);
        } else {
            lblExpiraEmBreve.setVisibility(View.GONE);
        }

        lblNomeEstabelecimento.setText(cartelaCliente.getPromocaoFidelidade().getEstabelecimento().getNome());
        lblTituloPremio.setText(cartelaCliente.getPromocaoFidelidade().getPremio());
        lblData.setText(cartelaCliente.getDataValidade());

        // The trophy icon is scaled to 24dp converted to pixels, with the platform gallery icon as
        // placeholder.
        GlideApp.with(activity.getApplicationContext()).load(R.drawable.trofeu)
                .placeholder(android.R.drawable.ic_menu_gallery)
                .override(Util.convertDpToPixel(activity, 24)).into(imgTrofeu);

        ImageView imagemEstabelecimento = v.findViewById(R.id.imagemEstabelecimento);
        GlideApp.with(activity.getApplicationContext()).load(estabelecimento.getUrlLogo())
                .placeholder(android.R.drawable.ic_menu_gallery)
                .into(imagemEstabelecimento);
        // Redemption gesture: the fourth tap shows a one-more-tap toast and the fifth opens the
        // confirmation dialog. Taps 1 to 3 do nothing visible.
        imagemEstabelecimento.setOnClickListener(view1 -> {
            qntClicks++;
            if(qntClicks == 4)
                Util.showToast(activity, activity.getString(R.string.falta_1_click), 1);

            if(qntClicks == 5) {
                DialogSimples dialogSimples = new DialogSimples();
                dialogSimples.setTitle(activity.getString(R.string.resgatar_cartela_pergunta));
                dialogSimples.setMessage(activity.getString(R.string.mensagem_resgatar_cartela));
                dialogSimples.setExibirCancelar(true);
                dialogSimples.setBtCancelar(activity.getString(R.string.texto_cancelar));
                dialogSimples.setBtConfirmar(activity.getString(R.string.resgatar_cartela));
                dialogSimples.setAcaoConfirmar((dialog, which) -> {
                    // Cards with status -1 or 2 get an information dialog and no request. Every
                    // other status goes to the server.
                    if(cartelaCliente.getStatus() == -1 || cartelaCliente.getStatus() == 2) {
                        DialogSimples dialogSimples1 = new DialogSimples();
                        dialogSimples1.setTitle(activity.getString(R.string.nao_pode_resgatada));
                        dialogSimples1.setExibirCancelar(false);
                        dialogSimples1.setBtConfirmar(activity.getString(R.string.fechar));
                        dialogSimples1.show(fragmentManager);
                    } else {
                        // Requests redemption of this card by its id. The handlers attached below
                        // react to the outcome.
                        HttpRequest requisicao = new Request().resgatarCartela(activity, cartelaCliente.getId(), true);

                        // On success the result is read as a CartelaCliente. The listener swaps
                        // the card only when the client's card list is non-null, but the success
                        // toast shows in either case.
                        requisicao.onPostExecute(() -> {
                            CartelaCliente novaCartela = (CartelaCliente) requisicao.getRetorno();
                            CartelaCliente cartelaAntiga = novaCartela;
                            if(ApplicationContext.getInstance().getClienteFiel().getCartelas() != null) {
                                listenner.trocarCartela(cartelaAntiga, novaCartela);
                            }

                            Util.showToast(activity, activity.getString(R.string.cartela_resgatada_mensagem), 1);
                        });

                        // On failure the result is read as a DTO, and its message is shown as a
                        // toast.
                        requisicao.onError(() -> {
                            DTO retorno = (DTO) requisicao.getRetorno();
                            Util.showToast(activity, retorno.getMensagem(), 1);
                        });


                        requisicao.execute();
                    }
                });
                dialogSimples.show(activity.getSupportFragmentManager());
                // The reset comes after the dialog is shown, so the next redemption needs five
                // fresh taps whether or not the user confirms.
                qntClicks = 0;
            }
        });

        btnRegulamento.setOnClickListener(view1 -> {
            // The rules HTML is flattened to plain text before it reaches the dialog, so markup
            // such as bold or links is lost.
            String regulamento =  Html.fromHtml(cartelaCliente.getPromocaoFidelidade().getRegulamento().getTexto()).toString();

            // The keys layout, regulamento and nomeEstabelecimento carry the layout choice and the
            // content to DialogCustom.
            Bundle args = new Bundle();
            args.putInt("layout", DialogCustom.LAYOUT_REGULAMENTO);
            args.putString("regulamento", regulamento);
            args.putString("nomeEstabelecimento",
                    cartelaCliente.getPromocaoFidelidade().getEstabelecimento().getNome());

            DialogCustom dialogCustom = new DialogCustom();
            dialogCustom.setArguments(args);
            dialogCustom.setExibirCancelar(false);
            dialogCustom.setTitle(activity.getString(R.string.regulamento));
            dialogCustom.setBtConfirmar(activity.getString(R.string.fechar));
            dialogCustom.show(fragmentManager);
        });

        // One listener serves both the history button and the stamp grid. Tapping the grid
        // therefore also opens the stamp history built by Util.getSelosFormatados from this card's
        // stamps.
        View.OnClickListener onClickListener = view2 -> {
            DialogSimples simples = new DialogSimples();
            simples.setTitle(activity.getString(R.string.historico_selos));
            simples.setMessage(Util.getSelosFormatados(activity, cartelaCliente.getSelos()));
            simples.setExibirCancelar(false);
            simples.setBtConfirmar(activity.getString(R.string.fechar));
            simples.show(fragmentManager);
        };

        btnHistorico.setOnClickListener(onClickListener);
        tableLayoutSelos.setOnClickListener(onClickListener);

        // Status 2 shows the redemption date and status -1 shows the validity date. Either message
        // replaces the stamp grid. Any other status draws the grid.
        boolean exibirMensagem = false;
        if(cartelaCliente.getStatus() == 2) {

            SimpleDateFormat formatador = new SimpleDateFormat(activity.getString(R.string.formato_data_hora),
                    Locale.getDefault());

            // getDataResgate() is dereferenced, so a status 2 card must carry a redemption date.
            // The date is printed in the formato_data_hora pattern and the default locale.
            String dataResgate = formatador.format(cartelaCliente.getDataResgate().getTime());

            lblPremioResgatado.setText(String.format(activity.getString(R.string.cartela_resgatada), dataResgate));
            exibirMensagem = true;
        } else if(cartelaCliente.getStatus() == -1) {
            String dataExpiracao = cartelaCliente.getDataValidade();
            lblPremioResgatado.setText(String.format(activity.getString(R.string.cartela_expirada), dataExpiracao));
            exibirMensagem = true;
        }

        if(exibirMensagem) {
            lblPremioResgatado.setVisibility(View.VISIBLE);
            tableLayoutSelos.setVisibility(View.GONE);
        } else {
            lblPremioResgatado.setVisibility(View.GONE);
            tableLayoutSelos.setVisibility(View.VISIBLE);
            // The grid is cleared and started with one row before any slots are added.
            tableLayoutSelos.removeAllViews();
            TableRow tablerow = new TableRow(activity);
            tableLayoutSelos.addView(tablerow, new TableLayout.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.MATCH_PARENT));


            // One slot is drawn per required stamp, not per earned stamp.
            int qntSelos = cartelaCliente.getPromocaoFidelidade().getQuantidadeNecessaria();
            String urlSelo = ApplicationContext.getInstance().getAplicativoDados().getUrlSelo();
            int contadorLinha = 0;
            for(int i = 0; i < qntSelos; i++) {

                // Rows hold ten slots. Example: 12 required stamps give a row of 10 and a row of
                // 2.
                if(contadorLinha == 10) {
                    tablerow = new TableRow(activity);
                    tableLayoutSelos.addView(tablerow, new TableLayout.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.MATCH_PARENT));
                    contadorLinha = 0;
                }

                ImageView imagemSelo = new ImageView(activity);
                imagemSelo.setAdjustViewBounds(true);

                imagemSelo.setPadding(0, Util.convertDpToPixel(activity, 8), Util.convertDpToPixel(activity, 2),
                        Util.convertDpToPixel(activity, 8));
                int width = Util.getWidthScreen(activity);
                // Slot side is (screen width − 60dp − padding) / 10, using integer division.
                // Example: a 1080px screen, 60dp converted to 180px and padding 0 give 900 / 10 =
                // 90px.
                int tamanho = width - Util.convertDpToPixel(activity, 60) - padding;
                tamanho = tamanho / 10;
                // The last slot becomes a shaking trophy only when the earned stamp count equals
                // the required count. With more or fewer stamps it stays a normal stamp.
                if (i == cartelaCliente.getPromocaoFidelidade().getQuantidadeNecessaria() - 1 &&
                        cartelaCliente.getSelos().size() == cartelaCliente.getPromocaoFidelidade().getQuantidadeNecessaria()) {

                    GlideApp.with(activity.getApplicationContext())
                            .load(R.drawable.trofeu)
                            .placeholder(android.R.drawable.ic_menu_gallery)
                            .override(tamanho, tamanho)
                            .into(imagemSelo);

                    imagemSelo.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake_selo));
                } else {
                    // Uses the configured stamp URL when it is non-empty, otherwise the bundled
                    // selo drawable. Only the bundled image is tinted with the default app colour.
                    GlideApp.with(activity.getApplicationContext())
                            .load(!Util.isNullOrEmpty(urlSelo) ? urlSelo : R.drawable.selo)
                            .placeholder(android.R.drawable.ic_menu_gallery)
                            .override(tamanho, tamanho)
                            .into(imagemSelo);

                    if(Util.isNullOrEmpty(urlSelo)) {
                        imagemSelo.setColorFilter(ApplicationContext.getInstance()
                                .getCoresAplicativo().getCorPadrao());
                    }
                }

                // Slots at or past the earned count are drawn at half opacity. Example: 3 of 10
                // earned leaves slots 0–2 opaque and slots 3–9 faded.
                if (i >= cartelaCliente.getSelos().size()) {
                    imagemSelo.setAlpha(0.5F);
                }
                tablerow.addView(imagemSelo);
                contadorLinha++;
            }
        }

        return v;
    }

    /**
     * Lets the registration button hand its click to the listener.
     */
    private void onCadastrarSeloClick(View view) {
        listenner.cadastrarSeloClicked();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View view;

        boolean adiconarCartela = false;
        boolean adicionarCadastro = false;

        // The registration card is built for a null or empty list and for the position just past
        // the last card. Any other position builds a card page.
        if (cartelas == null || cartelas.size() == 0 || cartelas.size() == position) {
            view = cardCadastreSelos();
            adicionarCadastro = true;
        } else {
            view = cardSelosView(position);
            adiconarCartela = true;
        }

        if((cartelas != null && cartelas.size() == 1) || adiconarCartela || adicionarCadastro) {
            container.addView(view);
        }

        // The view itself is returned as the page key; destroyItem casts it back and
        // isViewFromObject compares it by identity.
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Works because instantiateItem returns the page view as its key.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return object == view;
    }
}
