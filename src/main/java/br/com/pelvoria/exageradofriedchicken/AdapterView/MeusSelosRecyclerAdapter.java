/*
 * Binds each loyalty card (CartelaCliente) in a list to a card view showing the establishment,
 * prize, validity date and a grid of seal images, recoloured on every bind with the app colours
 * held by the ApplicationContext singleton. onCreateViewHolder inflates the layout, and
 * SelosViewHolder looks up its child views once. onBindViewHolder then fills those views and wires
 * two buttons that open dialogs through the FragmentManager taken from the activity in the
 * constructor. A card whose status is 2 or -1 shows a single text line instead of the grid; any
 * other status gets its seal grid rebuilt from scratch on each bind.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.model.CartelaCliente;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.DialogCustom;
import br.com.pelvoria.exageradofriedchicken.view.DialogSimples;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MeusSelosRecyclerAdapter extends RecyclerView.Adapter<MeusSelosRecyclerAdapter.SelosViewHolder> {

    private FragmentActivity activity;
    private List<CartelaCliente> cartelas;
    /**
     * Taken once in the constructor so both button listeners show their dialogs on the same
     * activity's fragment manager.
     */
    private FragmentManager fragmentManager;

    public MeusSelosRecyclerAdapter(FragmentActivity activity, List<CartelaCliente> cartelas) {
        this.activity = activity;
        this.cartelas = cartelas;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    @Override
    public SelosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.holder_meus_selos, parent, false);
        return new SelosViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelosViewHolder holder, int position) {
        // Colours are applied on each bind rather than once per holder, so a recycled holder picks
        // up the current colour settings every time it is reused.
        holder.btnRegulamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        holder.btnHistorico.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        holder.lblPremioResgatado.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCategoria());
        holder.lblNomeEstabelecimento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        holder.lblTituloPremio.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        holder.lblData.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        holder.cardView.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        final CartelaCliente cartela = cartelas.get(position);
        Estabelecimento estabelecimento = cartelas.get(position).getPromocaoFidelidade().getEstabelecimento();
        holder.lblNomeEstabelecimento.setText(cartela.getPromocaoFidelidade().getEstabelecimento().getNome());
        holder.lblTituloPremio.setText(cartela.getPromocaoFidelidade().getPremio());
        holder.lblData.setText(cartela.getDataValidade());
        //Exibindo imagens
        GlideApp.with(activity.getApplicationContext()).load(R.drawable.trofeu).placeholder(android.R.drawable.ic_menu_gallery).override(Util.convertDpToPixel(activity, 24.0F)).into(holder.imgTrofeu);
        // The establishment logo is loaded from its URL, with the platform gallery icon shown
        // until the image arrives.
        GlideApp.with(activity.getApplicationContext()).load(estabelecimento.getUrlLogo()).placeholder(android.R.drawable.ic_menu_gallery).into(holder.imagemEstabelecimento);
        holder.btnRegulamento.setOnClickListener(v -> {

            // Html.fromHtml turns the rule text's HTML into plain text (tags dropped, entities
            // decoded), so the dialog receives a plain string under the "regulamento" argument.
            String regulamentoSemTag = Html.fromHtml(cartela.getPromocaoFidelidade().getRegulamento().getTexto()).toString();
            Bundle arguments = new Bundle();
            arguments.putInt("layout", DialogCustom.LAYOUT_REGULAMENTO);
            arguments.putString("regulamento",regulamentoSemTag);
            arguments.putString("nomeEstabelecimento", cartela.getPromocaoFidelidade().getEstabelecimento().getNome());
            DialogCustom dialogCustom = new DialogCustom();
            dialogCustom.setArguments(arguments);
            // The result is a single-button dialog: cancel is hidden and the confirm button only
            // closes it.
            dialogCustom.setExibirCancelar(false);
            dialogCustom.setTitle(activity.getString(R.string.regulamento));
            dialogCustom.setBtConfirmar(activity.getString(R.string.fechar));
            dialogCustom.show(fragmentManager);
        });

        holder.btnHistorico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String.format(activity.getString(R.string.validade_cartela), cartela.getDataValidade());
                DialogSimples dialogSimples = new DialogSimples();
                dialogSimples.setTitle(activity.getString(R.string.historico_selos));
                dialogSimples.setMessage(Util.getSelosFormatados(activity, cartela.getSelos()));
                dialogSimples.setExibirCancelar(false);
                dialogSimples.setBtConfirmar(activity.getString(R.string.fechar));
                dialogSimples.show(fragmentManager);
            }
        });

        //Selos
        boolean exibirTexto = false;
        // Status 2 shows the redemption text with getDataResgate formatted by the
        // formato_data_hora pattern in the default locale. Status -1 shows the expiry text with
        // the validity string as stored. Every other status leaves exibirTexto false and draws the
        // seal grid.
        int status = cartela.getStatus();
        if (status == 2) {

            String dataFormatada = new SimpleDateFormat(activity.getString(R.string.formato_data_hora), Locale.getDefault()).format(cartela.getDataResgate().getTime());
            holder.lblPremioResgatado.setText(String.format(activity.getString(R.string.cartela_resgatada), dataFormatada));
            exibirTexto = true;
        } else if (status == -1) {

            String dataFormatada = cartela.getDataValidade();
            holder.lblPremioResgatado.setText(String.format(activity.getString(R.string.cartela_expirada), dataFormatada));
            exibirTexto = true;
        }

        if (exibirTexto) {

            // Both branches set the visibility of the label and the table, because a recycled
            // holder may still carry the layout of a card with the other kind of status.
            holder.lblPremioResgatado.setVisibility(View.VISIBLE);
            holder.table.setVisibility(View.GONE);
        } else {

            holder.lblPremioResgatado.setVisibility(View.GONE);
            holder.table.setVisibility(View.VISIBLE);
            // Clears the seals added by a previous bind of this recycled holder; without it each
            // rebind would append another full set of rows to the table.
            holder.table.removeAllViews();

            //Variáveis para criação dos selos
            TableRow tableRow = new TableRow(activity);
            // The first row is added before the loop so the first ten seals have a row to go into;
            // later rows are added only when columnCount reaches 10.
            holder.table.addView(tableRow, new TableLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
            int columnCount = 0;
            int sealsRequired = cartela.getPromocaoFidelidade().getQuantidadeNecessaria();
            String urlSelo = ApplicationContext.getInstance().getAplicativoDados().getUrlSelo();
            // Lays out sealsRequired images, ten per row. For example, 12 required gives one row
            // of 10 and a second row of 2. If sealsRequired is 0 or less, only the empty first row
            // remains.
            for (int i = 0; i < sealsRequired; i++) {
                if (columnCount == 10) {
                    tableRow = new TableRow(activity);
                    holder.table.addView(tableRow, new TableLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                    columnCount = 0;
                }

                ImageView imageView = new ImageView(activity);
                imageView.setAdjustViewBounds(true);
                imageView.setPadding(0, Util.convertDpToPixel(activity, 8.0F), Util.convertDpToPixel(activity, 2.0F), Util.convertDpToPixel(activity, 8.0F));
                // Each seal is a tenth of the screen width left after 54 dp of margins. On a 1080
                // px wide screen where 54 dp converts to 162 px, dimens = (1080 - 162) / 10 = 91
                // px, using integer division.
                int dimens = (Util.getWidthScreen(activity) - Util.convertDpToPixel(activity, 54.0F)) / 10;

                // The last slot becomes a shaking trophy only when the card holds exactly the
                // required number of seals. Otherwise each slot shows the image at urlSelo, or the
                // bundled selo drawable tinted with the default colour when that URL is null or
                // empty.
                if (i == cartela.getPromocaoFidelidade().getQuantidadeNecessaria() - 1 && cartela.getSelos().size() == cartela.getPromocaoFidelidade().getQuantidadeNecessaria()) {
                    //Trofeu na posição final do array de imagens
                    GlideApp.with(activity.getApplicationContext()).load(R.drawable.trofeu).placeholder(android.R.drawable.ic_menu_gallery).override(dimens, dimens).into(imageView);
                    Animation animShake = AnimationUtils.loadAnimation(activity, R.anim.shake_selo);
                    imageView.startAnimation(animShake);
                } else {
                    // The (Object) casts let the ternary hand Glide either a String URL or an
                    // Integer drawable resource id.
                    GlideApp.with(activity.getApplicationContext()).load(!Util.isNullOrEmpty(urlSelo) ? (Object) urlSelo : (Object) R.drawable.selo).placeholder(android.R.drawable.ic_menu_gallery).override(dimens, dimens).into(imageView);
                    if (Util.isNullOrEmpty(urlSelo)) {
                        imageView.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
                    }
                }

                // Slots beyond the number of seals collected are drawn at half opacity. For
                // example, with 4 seals and 12 required, i = 4..11 (slots 5 to 12) are dimmed.
                if (i + 1 > cartela.getSelos().size()) {
                    //Exibindo opacidade para os selos não preenchidos
                    imageView.setAlpha(0.5f);
                }

                tableRow.addView(imageView);
                columnCount++;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as empty instead of failing.
        return cartelas != null ? cartelas.size() : 0;
    }

    /**
     * Holds one card's child views, found once per inflated view so that rebinding does not repeat
     * the findViewById lookups.
     */
    public class SelosViewHolder extends RecyclerView.ViewHolder {

        final ImageView imgBanner;
        final CardView cardView;
        final ImageView imgTrofeu;
        final TextView lblNomeEstabelecimento;
        final TextView lblTituloPremio;
        final TextView lblData;
        final TextView lblPremioResgatado;
        final Button btnRegulamento;
        final Button btnHistorico;
        final TableLayout table;
        final ImageView imagemEstabelecimento;

        public SelosViewHolder(View itemView) {
            super(itemView);
            this.imgBanner = itemView.findViewById(R.id.imgBanner);
            this.cardView = itemView.findViewById(R.id.cardView);
            this.imgTrofeu = itemView.findViewById(R.id.imgTrofeu);
            this.lblNomeEstabelecimento = itemView.findViewById(R.id.lblNomeEstabelecimento);
            this.lblTituloPremio = itemView.findViewById(R.id.lblTituloPremio);
            this.lblData = itemView.findViewById(R.id.lblData);
            this.lblPremioResgatado = itemView.findViewById(R.id.lblPremioResgatado);
            this.btnRegulamento = itemView.findViewById(R.id.btnRegulamento);
            this.btnHistorico = itemView.findViewById(R.id.btnHistorico);
            this.table = itemView.findViewById(R.id.tableLayoutSelos);
            this.imagemEstabelecimento = itemView.findViewById(R.id.imagemEstabelecimento);
        }
    }
}
