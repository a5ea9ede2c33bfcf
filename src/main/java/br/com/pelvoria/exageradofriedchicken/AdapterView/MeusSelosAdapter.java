/*
 * Lists a customer's loyalty cards, one row per establishment's promotion. Each row shows the
 * establishment, the prize, the validity date and an expiring-soon badge. It also shows either a
 * grid of stamp slots or a redeemed/expired label. Row buttons open the promotion rules or the
 * stamp history in dialogs. A hidden five-tap gesture on the establishment logo sends a redeem
 * request; its result reaches the caller through the SelosAdapterCartelaListener, and errors are
 * shown as toasts. The host activity is expected to implement OnActivityInterface, which is used
 * only in presentation mode to open the menu fragment.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.model.CartelaCliente;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.requests.HttpRequest;
import br.com.pelvoria.exageradofriedchicken.requests.Request;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.GlideApp;
import br.com.pelvoria.exageradofriedchicken.utils.SelosAdapterCartelaListener;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.CardapioNovoFragment;
import br.com.pelvoria.exageradofriedchicken.view.DialogCustom;
import br.com.pelvoria.exageradofriedchicken.view.DialogSimples;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MeusSelosAdapter extends BaseAdapter {

    private FragmentActivity activity;
    private List<CartelaCliente> cartelas;
    private FragmentManager fragmentManager;
    private SelosAdapterCartelaListener listener;
    /**
     * Set by the cast in startInterface. If the activity does not implement the interface, the
     * field stays null.
     */
    private OnActivityInterface onActivityInterface;
    /**
     * Counts taps on the logo toward the five-tap redeem gesture. It is reset whenever a row is
     * bound and again after the dialog opens.
     */
    private int qntClicks = 0;

    public MeusSelosAdapter(SelosAdapterCartelaListener listener, FragmentActivity activity, List<CartelaCliente> cartelas) {
        this.activity = activity;
        this.cartelas = cartelas;
        this.listener = listener;
        this.fragmentManager = activity.getSupportFragmentManager();
        startInterface();
    }

    private void startInterface(){
        // If the activity does not implement the interface, the cast throws ClassCastException.
        // The exception is logged and recorded to Crashlytics instead of ending construction.
        try {
            this.onActivityInterface = (OnActivityInterface) activity;
        } catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.holder_meus_selos, parent, false);
        }

        // The tap count restarts whenever a row is bound, so taps counted for a previous binding
        // do not carry over.
        qntClicks = 0;

        CardView cardView = convertView.findViewById(R.id.cardView);
        ImageView imgTrofeu = convertView.findViewById(R.id.imgTrofeu);
        TextView lblNomeEstabelecimento = convertView.findViewById(R.id.lblNomeEstabelecimento);
        TextView lblTituloPremio = convertView.findViewById(R.id.lblTituloPremio);
        TextView lblData = convertView.findViewById(R.id.lblData);
        TextView lblPremioResgatado = convertView.findViewById(R.id.lblPremioResgatado);
        TextView lblExpiraEmBreve = convertView.findViewById(R.id.lblExpiraEmBreve);
        Button btnRegulamento = convertView.findViewById(R.id.btnRegulamento);
        Button btnHistorico = convertView.findViewById(R.id.btnHistorico);

        TableLayout tableLayoutSelos = convertView.findViewById(R.id.tableLayoutSelos);

        lblExpiraEmBreve.setTextColor(Color.WHITE);
        lblExpiraEmBreve.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCategoria());

        btnRegulamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        btnHistorico.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        lblPremioResgatado.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCategoria());
        lblNomeEstabelecimento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        lblTituloPremio.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblData.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        cardView.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        // The card at this position supplies every value below. Its promotion's establishment is
        // used for the logo and for the presentation-mode menu.
        CartelaCliente cartelaCliente = cartelas.get(position);
        Estabelecimento estabelecimento = cartelas.get(position).getPromocaoFidelidade().getEstabelecimento();
        Integer diasExpiracao = cartelaCliente.getDiasExpiracao();

        // The badge shows only when the status is not 1 and 0 to 5 days remain, inclusive. For
        // example, 3 days shows it, while 6 days, a negative count or null hides it.
        if(cartelaCliente.getStatus()!=1 && diasExpiracao!=null && diasExpiracao<=5 && diasExpiracao>=0) {
            lblExpiraEmBreve.setText(String.format(this.activity.getString(R.string.expira_em), diasExpiracao));
            lblExpiraEmBreve.setVisibility(View.VISIBLE);
        }else {
            lblExpiraEmBreve.setVisibility(View.GONE);
        }

        lblNomeEstabelecimento.setText(cartelaCliente.getPromocaoFidelidade().getEstabelecimento().getNome());
        lblTituloPremio.setText(cartelaCliente.getPromocaoFidelidade().getPremio());
        lblData.setText(cartelaCliente.getDataValidade());

        // The trophy icon is loaded at a fixed 24dp, converted to pixels.
        GlideApp.with(activity.getApplicationContext())
                .load(R.drawable.trofeu)
                .placeholder(android.R.drawable.ic_menu_gallery)
                .override((Util.convertDpToPixel(this.activity, 24f)))
                .into(imgTrofeu);

        ImageView imagemEstabelecimento = convertView.findViewById(R.id.imagemEstabelecimento);

        GlideApp.with(activity.getApplicationContext())
                .load(estabelecimento.getUrlLogo())
                .placeholder(android.R.drawable.ic_menu_gallery)
                .into(imagemEstabelecimento);

        // Cinco toques no logo permitem resgatar a cartela manualmente
        imagemEstabelecimento.setOnClickListener((View v) -> {
            // On the fifth tap the confirm dialog opens and the count goes back to zero, so
            // another five taps are needed to open it again.
            qntClicks++;
            if (qntClicks==5) {
                DialogSimples dialogSimples = new DialogSimples();
                dialogSimples.setTitle(this.activity.getString(R.string.resgatar_cartela_pergunta));
                dialogSimples.setMessage(this.activity.getString(R.string.mensagem_resgatar_cartela));
                dialogSimples.setExibirCancelar(true);
                dialogSimples.setBtCancelar(this.activity.getString(R.string.texto_cancelar));
                dialogSimples.setBtConfirmar(this.activity.getString(R.string.resgatar_cartela));
                dialogSimples.setAcaoConfirmar((DialogInterface dialog, int which) -> {
                    // The redeem request is built for this card's id. Its success and error
                    // callbacks are attached before execute() starts it.
                    HttpRequest httpRequest = new Request().resgatarCartela(this.activity, cartelaCliente.getId(), true);

                    httpRequest.onPostExecute(() -> {
                        // On success the result is a CartelaCliente. The same object is passed as
                        // both arguments to trocarCartela, which runs only when the loyal
                        // customer's card list is not null.
                        CartelaCliente cartelaClienteRetorno = (CartelaCliente) httpRequest.getRetorno();

                        if(ApplicationContext.getInstance().getClienteFiel().getCartelas() != null) {
                            listener.trocarCartela(cartelaClienteRetorno, cartelaClienteRetorno);
                        }

                        Util.showToast(this.activity, this.activity.getString(R.string.cartela_resgatada_mensagem), Toast.LENGTH_LONG);
                    });

                    httpRequest.onError(() -> {
                        // On failure the result is read as a DTO, and its message is shown to the
                        // user.
                        DTO dto = (DTO) httpRequest.getRetorno();
                        Util.showToast(this.activity, dto.getMensagem(), Toast.LENGTH_LONG);
                    });

                    httpRequest.execute();
                });

                dialogSimples.show(this.activity.getSupportFragmentManager());
                qntClicks=0;
            }
        });

        btnRegulamento.setOnClickListener((View v) -> {
            // In presentation mode the rules button opens the establishment's placeholder menu
            // instead of the rules dialog.
            if(ApplicationContext.getInstance().isAppFalsoApresentacao()) {
                CardapioNovoFragment cardapioNovoFragment = CardapioNovoFragment.newInstanceCardapioFalso(estabelecimento);
                onActivityInterface.getFragment(cardapioNovoFragment, false, false);
            }else {
                String regulamento = cartelaCliente.getPromocaoFidelidade().getRegulamento().getTexto();
                // The rules text is stored as HTML. Converting it with Html.fromHtml and toString
                // leaves plain text for the dialog.
                regulamento = Html.fromHtml(regulamento).toString();

                Bundle bundle = new Bundle();
                // DialogCustom reads these bundle keys to choose the rules layout and fill in the
                // text and the establishment name.
                bundle.putInt("layout", DialogCustom.LAYOUT_REGULAMENTO);
                bundle.putString("regulamento", regulamento);
                bundle.putString("nomeEstabelecimento", cartelaCliente.getPromocaoFidelidade().getEstabelecimento().getNome());

                DialogCustom dialogCustom = new DialogCustom();
                dialogCustom.setArguments(bundle);
                dialogCustom.setExibirCancelar(false);
                dialogCustom.setTitle(this.activity.getString(R.string.regulamento));
                dialogCustom.setBtConfirmar(this.activity.getString(R.string.fechar));
                dialogCustom.show(fragmentManager);
            }
        });

        btnHistorico.setOnClickListener((View v) -> {
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(this.activity.getString(R.string.historico_selos));
            // The history dialog shows the card's stamps as text formatted by
            // Util.getSelosFormatados.
            dialogSimples.setMessage(Util.getSelosFormatados(this.activity, cartelaCliente.getSelos()));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.setBtConfirmar(this.activity.getString(R.string.fechar));
            dialogSimples.show(fragmentManager);
        });

        // The flag is set for both status 2, which shows the redemption date, and status -1, which
        // shows the validity date as expired. In either case the label replaces the stamp grid.
        boolean resgatou = false;

        if(cartelaCliente.getStatus() == 2){
            resgatou = true;
            // The redemption time is formatted with the pattern from the formato_data_hora string
            // resource in the device's default locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat(this.activity.getString(R.string.formato_data_hora), Locale.getDefault());
            String dateString = dateFormat.format(cartelaCliente.getDataResgate().getTime());
            lblPremioResgatado.setText(String.format(this.activity.getString(R.string.cartela_resgatada), dateString));
        } else {
            if(cartelaCliente.getStatus() == -1){
                resgatou = true;
                String dateString = cartelaCliente.getDataValidade();
                lblPremioResgatado.setText(String.format(this.activity.getString(R.string.cartela_expirada), dateString));
            }
        }

        if(resgatou){
            lblPremioResgatado.setVisibility(View.VISIBLE);
            tableLayoutSelos.setVisibility(View.GONE);
        } else {
            lblPremioResgatado.setVisibility(View.GONE);
            tableLayoutSelos.setVisibility(View.VISIBLE);

            // A recycled view can still hold the previous card's stamp rows, so the table is
            // cleared before it is rebuilt.
            tableLayoutSelos.removeAllViews();
            TableRow tableRow = new TableRow(this.activity);
            tableLayoutSelos.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.MATCH_PARENT));

            int coluna = 0;
            // One slot is drawn per required stamp, whether or not it has been earned yet.
            int quantidadeNecessaria = cartelaCliente.getPromocaoFidelidade().getQuantidadeNecessaria();
            String urlSeloRecebido = ApplicationContext.getInstance().getAplicativoDados().getUrlSelo();

            // Selos dispostos em linhas de 10 colunas
            for(int i=0; i<quantidadeNecessaria; i++) {
                // A new row starts after every ten slots. For example, 12 required stamps give one
                // row of 10 and one row of 2.
                if (coluna == 10) {
                    tableRow = new TableRow(this.activity);
                    tableLayoutSelos.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.MATCH_PARENT));
                    coluna=0;
                }

                ImageView imgSelo = new ImageView(this.activity);
                imgSelo.setAdjustViewBounds(true);

                imgSelo.setPadding(0, Util.convertDpToPixel(this.activity,8f), Util.convertDpToPixel(this.activity,2f), Util.convertDpToPixel(this.activity,8f));

                // Each slot is a tenth of the screen width minus 54dp. For example, a 1080px-wide
                // screen at 3x density gives (1080 - 162) / 10 = 91px.
                int width = ((Util.getWidthScreen(this.activity)-Util.convertDpToPixel(this.activity, 54f))/10);

                // The last slot becomes a shaking trophy only when the number of stamps equals the
                // required amount, which means the card is full.
                if(i==cartelaCliente.getPromocaoFidelidade().getQuantidadeNecessaria()-1 && cartelaCliente.getSelos().size()==cartelaCliente.getPromocaoFidelidade().getQuantidadeNecessaria()) {

                    GlideApp.with(activity.getApplicationContext())
                            .load(R.drawable.trofeu)
                            .placeholder(android.R.drawable.ic_menu_gallery)
                            .override(width, width)
                            .into(imgSelo);

                    Animation animation = AnimationUtils.loadAnimation(this.activity, R.anim.shake_selo);
                    imgSelo.startAnimation(animation);
                }else {

                    // The configured stamp URL is used when present. Otherwise the bundled stamp
                    // drawable is loaded and then tinted with the app's main color.
                    GlideApp.with(this.activity.getApplicationContext())
                            .load(Util.isNullOrEmpty(urlSeloRecebido) ? (Object) R.drawable.selo : (Object) urlSeloRecebido)
                            .placeholder(android.R.drawable.ic_menu_gallery)
                            .override(width, width)
                            .into(imgSelo);

                    if(Util.isNullOrEmpty(urlSeloRecebido)) {
                        imgSelo.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
                    }
                }

                // Slots beyond the stamps earned are drawn at half opacity. For example, with 7
                // stamps out of 10, slots 7 to 9 are faded. A full card's trophy slot is never
                // faded.
                if(i>=cartelaCliente.getSelos().size()) {
                    imgSelo.setAlpha(0.5f);
                }

                tableRow.addView(imgSelo);
                coluna++;
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return (this.cartelas!=null?this.cartelas.size():0);
    }

    @Override
    public Object getItem(int position) {
        return cartelas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the card's own id, not its position in the list.
        return this.cartelas.get(position).getId();
    }
}
