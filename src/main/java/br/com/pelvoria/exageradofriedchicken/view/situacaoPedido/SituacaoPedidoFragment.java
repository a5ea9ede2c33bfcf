/*
 * Shows the progress of one order as a column of stage rows whose left icons switch between
 * hourglass, check and close, with a cancel/back button and a Pix payment button below. A static
 * factory stores the order and its context as a SituacaoPedido in the ApplicationContext
 * singleton, and onCreateView reads it back; Bundle flags then choose whether to draw the stored
 * order's status, ask the repository to update it, or ask the presenter to fetch it. Status from
 * the presenter, from repository callbacks and from a background JobService run by WorkManager all
 * ends in setStatus. setStatus picks the stage drawing for the code, applies Pix details and
 * finally sets the cancel button's action. After a repository update succeeds, a job tagged with
 * the order id is enqueued, and its progress and result are observed while the view lives.
 */
package br.com.pelvoria.exageradofriedchicken.view.situacaoPedido;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnCardapioInterface;
import br.com.pelvoria.exageradofriedchicken.model.Endereco;
import br.com.pelvoria.exageradofriedchicken.model.FaturaCartaoOnline;
import br.com.pelvoria.exageradofriedchicken.model.Pedido;
import br.com.pelvoria.exageradofriedchicken.model.PixStatus;
import br.com.pelvoria.exageradofriedchicken.model.SituacaoPedido;
import br.com.pelvoria.exageradofriedchicken.repository.PedidoRepository;
import br.com.pelvoria.exageradofriedchicken.services.JobService;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Constantes;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.CardapioNovoFragment;
import br.com.pelvoria.exageradofriedchicken.view.DialogQRCodePix;
import br.com.pelvoria.exageradofriedchicken.view.DialogSimples;
import br.com.pelvoria.exageradofriedchicken.view.pedidosAnteriores.PedidosFragment;
import br.com.pelvoria.exageradofriedchicken.viewmodel.ViewModelSituacaoPedido;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the callback for PedidoRepository status updates and as the view driven by
 * SituacaoPedidoPresenter, so the show/hide and set methods below are called from outside as well
 * as from this class.
 */
public class SituacaoPedidoFragment extends Fragment implements PedidoRepository.onAtualizarStatusPedido, SituacaoPedidoViewInterface {

    /**
     * Cast from the host activity in onAttach and used for navigation in backClicked and after a
     * cancellation; it stays null if the host does not implement the interface, because a failed
     * cast is only logged.
     */
    private OnActivityInterface onActivityInterface;
    /**
     * Also cast from the host activity; its limparTodosDadosPedido runs whenever a stage from
     * awaiting payment onward is drawn.
     */
    private OnCardapioInterface onCardapioInterface;
    /**
     * Assigned in onCreateView; the worker observer and showToastInformacaoPedido use it for
     * strings and toasts.
     */
    FragmentActivity activity;
    private ViewModelSituacaoPedido viewModelSituacaoPedido;

    //Declarando Componentes da Tela
    private SwipeRefreshLayout swipeRefreshSituacao;
    private TextView lblNomeEstabelecimento;
    private TextView lblSubtituloPrevisao;
    private TextView lblRealizado;
    private TextView lblConfirmado;
    private TextView lblPronto;
    private TextView lblCancelado;
    private TextView lblSubtituloPronto;
    private TextView lblSubtituloCancelado;
    private TextView lblTituloProducao;
    private TextView lblSubtituloProducao;
    private TextView lblAgurdandoPagamento;
    private TextView lblSubtituloAgurdandoPagamento;
    /**
     * Its text and click listener are rewritten by the stage methods, then by
     * definirAcaoBotaoCancelar at the end of setStatus, and again by pedidoCanceladoSuccess;
     * whichever writes last decides what a tap does.
     */
    private Button btnCancelarPedido;
    /**
     * Gets its click action only from setDataQrCodePix or setDataQrCodePixOffline, and
     * definirPeculiaridadesPix controls when it is visible.
     */
    private Button btnAbrirQrCodePix;
    /**
     * Made visible by setAguardandoPagamento, which every stage from awaiting payment onward
     * reaches; a tap fetches the status again through the presenter.
     */
    private Button btnPuxeAtualizar;

    //Reservando dados para caso seja chamando de outro lugar
    private Pedido pedido;
    /**
     * List handed back to PedidosFragment by backClicked; it comes from the stored SituacaoPedido,
     * not from the Bundle.
     */
    private List<Pedido> pedidos;
    /**
     * Together with a non-empty pedidos list, decides whether backClicked returns to the orders
     * list or to the home tab.
     */
    private boolean fromTelaPedidos = false;
    /**
     * Enqueueing and observing both build the tag as this prefix followed by the order id, for
     * example id 42 gives "worker_status_pedido_42"; both places must use the same format or the
     * observer never sees the job.
     */
    private String PREFIX_WORKER = "worker_status_pedido_";
    /**
     * Created again on every onCreateView and reused for every open, so closeDialogPix can dismiss
     * whatever openDialogPix showed.
     */
    private DialogQRCodePix dialogPix;

    /**
     * Built in onAttach, which runs before onCreateView and onResume, so it exists when those
     * methods call obterStatusPedido.
     */
    private SituacaoPedidoPresenter presenter;

    public void setListaPedidos(List<Pedido> pedidos) {
        this.pedidos = pedidos;
    }

    /**
     * The order goes into the ApplicationContext singleton, not the Bundle, and onCreateView reads
     * whatever the singleton holds when the view is created. Only the last factory call before
     * that point decides this fragment's data. The flag makes onCreateView request a status update
     * from the backend.
     */
    public static SituacaoPedidoFragment newInstanceAtualizarStatus(boolean isUpdateStatusPedido, Pedido pedido) {
        Bundle args = new Bundle();
        args.putBoolean("setAtualizarStatusPedido", isUpdateStatusPedido);
        SituacaoPedido situacaoPedido = new SituacaoPedido();
        situacaoPedido.setPedido(pedido);
        ApplicationContext.getInstance().setSituacaoPedido(situacaoPedido);
        SituacaoPedidoFragment fragment = new SituacaoPedidoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The flag makes onCreateView draw the status already held in the order, with no request.
     */
    public static SituacaoPedidoFragment newInstance(boolean isDefinirStatusPedido, final Pedido pedido) {
        Bundle args = new Bundle();
        args.putBoolean("definirSituacao", isDefinirStatusPedido);
        SituacaoPedido situacaoPedido = new SituacaoPedido();
        situacaoPedido.setPedido(pedido);
        ApplicationContext.getInstance().setSituacaoPedido(situacaoPedido);

        SituacaoPedidoFragment fragment = new SituacaoPedidoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Sets neither the definirSituacao nor the update flag, so onCreateView reaches its third
     * branch and fetches the status of obterStatusPedido when that order is non-null. The list and
     * the flag feed backClicked.
     */
    public static SituacaoPedidoFragment newInstance(boolean isFromTelaPedidos, final Pedido pedido, final List<Pedido> pedidos, Pedido obterStatusPedido) {
        Bundle args = new Bundle();
        args.putBoolean("setTelaFromPedidos", isFromTelaPedidos);//util quando a lista de pedidos é carregada por outro fragmente
        SituacaoPedido situacaoPedido = new SituacaoPedido();
        situacaoPedido.setListaPedidos(pedidos);
        situacaoPedido.setPedido(pedido);
        situacaoPedido.setObterStatusPedido(obterStatusPedido);
        ApplicationContext.getInstance().setSituacaoPedido(situacaoPedido);

        SituacaoPedidoFragment fragment = new SituacaoPedidoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * onResume also follows every onCreateView, so the status is fetched again each time the
     * screen comes back to the foreground. If the fragment had no arguments, the field is still
     * null and null is what reaches the presenter.
     */
    @Override
    public void onResume() {
        super.onResume();
        obterStatusPedido(pedido);
    }

    /**
     * Draws the status carried by the current order without any request; the field must be
     * non-null, as onCreateView's definirSituacao branch assumes.
     */
    private void definirStatusFromPedido() {
        setStatus(pedido.getStatus(), convertToPixStatus(pedido));
    }

    /**
     * Changes the fragment's own arguments Bundle. If the view is created again from the same
     * arguments, onCreateView then takes the definirSituacao branch instead of sending another
     * update request.
     */
    private void updateBundleAtualizarStatusPedido(Bundle args) {
        args.putBoolean("setAtualizarStatusPedido", false);
        args.putBoolean("definirSituacao", true);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_situacao_pedido, container, false);
        activity = getActivity();
        viewModelSituacaoPedido = ViewModelProviders.of(activity).get(ViewModelSituacaoPedido.class);

        //
        //Identificando Componentes
        //
        declareteComponents(view);
        // A fresh dialog per view, so closeDialogPix only ever acts on a dialog opened from this
        // view.
        dialogPix = new DialogQRCodePix();

        final Bundle args = this.getArguments();

        // Without arguments the screen keeps its initial hourglass icons, no order is set and no
        // job is observed.
        if (args == null) {
            return view;
        }

        // Holds whatever the most recent factory call stored.
        SituacaoPedido situacaoPedido = ApplicationContext.getInstance().getSituacaoPedido();

        boolean isDefinirStatusPedido = args.getBoolean("definirSituacao"); //atualizar tendo como base um pedido específico
        boolean isUpdateStatusPedido = args.getBoolean("setAtualizarStatusPedido", false); //atualizar a tela realizando a requisição de atualização de status no backend
        boolean isFromTelaPedidos = args.getBoolean("setTelaFromPedidos", false); //util quando a lista de pedidos é carregada por outro fragmente

        // Must run after declareteComponents because setPedido writes to the header labels.
        setPedido(situacaoPedido.getPedido()); //realizar requisiçao de atualização ou definir a situação com base em um pedido
        setFromTelaPedidos(isFromTelaPedidos);
        setListaPedidos(situacaoPedido.getListaPedidos());

        // This local order is only the one whose status the third branch fetches; it can differ
        // from this.pedido, which the rest of the screen uses.
        Pedido pedido = situacaoPedido.getObterStatusPedido();

        // The branch order sets precedence: definirSituacao beats setAtualizarStatusPedido, which
        // beats a stored order to fetch. If both flags were true, only the local status would be
        // drawn.
        if (isDefinirStatusPedido) {  //defnir a situação do pedido com base no pedido
            definirStatusFromPedido();
        } else if (isUpdateStatusPedido) { //atualizar a tela chamando o serviço de atualização
            // The flags are flipped before the request goes out, so a recreated view will not send
            // the update again.
            updateBundleAtualizarStatusPedido(args);
            atualizarStatusPedido(this.pedido);
        } else if (pedido != null) { //obter o status de um pedido
            obterStatusPedido(pedido);
        }

        // Observing by tag also picks up jobs enqueued for the same id by earlier instances of
        // this fragment, because WorkManager keeps the jobs independent of any fragment.
        if (this.pedido != null && this.pedido.getId() != null) {
            attachWorkerService(this.pedido.getId());
        }

        return view;
    }

    /**
     * Passes the current order to the presenter; this is the default action of the cancel button
     * and also the action for status 0, 99 and 77.
     */
    public void cancelarPedido() {
        presenter.cancelarPedido(this.pedido);
    }


    /*Metodo parar atualizar o status do pedido*/
    public void atualizarStatusPedido(Pedido pedido) {
        // A new repository per call, with this fragment as its onAtualizarStatusPedido callback;
        // the callback methods are implemented near the end of this class.
        PedidoRepository repo = new PedidoRepository();
        repo.atualizarStatusPedido(pedido, this);
    }

    /**
     * A null order shows a generic failure dialog. Any other order starts background polling
     * through cadastrarPedidoService.
     */
    public void atualizarStatusPedidoSuccess(final Pedido pedido) {
        if (pedido == null) {
            DialogSimples dialog = new DialogSimples();
            dialog.setTitle(getString(R.string.falha));
            dialog.setMessage("falha");
            dialog.setExibirCancelar(false);
            dialog.setBtConfirmar(getString(R.string.fechar));
            dialog.show(getActivity().getSupportFragmentManager());
        } else {
            cadastrarPedidoService(pedido); //em caso de sucesso agenda um worker para ir verificando o status
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void cadastrarPedidoService(Pedido pedido) {
        // The job runs only while a network connection is available.
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

        // The order id is unboxed here, so it must be non-null.
        Data data = new Data.Builder().putLong("ID_PEDIDO", pedido.getId()).build();

        String tag = String.format("%s%s", PREFIX_WORKER, pedido.getId());

        // Starts with no delay. On retry, WorkManager's LINEAR policy waits 10 s, then 20 s, then
        // 30 s and so on.
        OneTimeWorkRequest myWork = new OneTimeWorkRequest.Builder(JobService.class)
                .setConstraints(constraints)
                .setInitialDelay(0, TimeUnit.MINUTES)
                .addTag(tag)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS)
                .setInputData(data)
                .build();

        // The application context is preferred so WorkManager is not handed the activity; the
        // activity is the fallback.
        Context context = getActivity();

        if (context != null && getActivity().getApplicationContext() != null) {
            context = getActivity().getApplicationContext();
        }
        // Each call enqueues a new, independent request rather than unique work, so repeated
        // successful updates leave several jobs under one tag, and the observer walks all of them.
        WorkManager.getInstance(context)
                .beginWith(myWork)
                .enqueue();

        // Observation starts right after enqueueing, so progress from this job reaches the screen;
        // without a view there is nothing to update, and a new view attaches in onCreateView.
        if (getView() != null) {
            attachWorkerService(pedido.getId());
        }
    }

    /**
     * Observes every job tagged with this order id and applies its result or progress to the
     * screen. The observer is bound to the view's lifecycle, so updates stop once the view is
     * destroyed.
     */
    private void attachWorkerService(Long idPedido) {
        //anexando ao pedido
        Context context = getActivity();

        // Uses the same context preference as cadastrarPedidoService.
        if (context != null && getActivity().getApplicationContext() != null) {
            context = getActivity().getApplicationContext();
        }

        // Must match the tag built in cadastrarPedidoService.
        String tag = String.format("%s%s", PREFIX_WORKER, idPedido);
        LiveData<List<WorkInfo>> work =
                WorkManager.getInstance(context).getWorkInfosByTagLiveData(tag);

        // getViewLifecycleOwner throws when the fragment has no view, which is why
        // cadastrarPedidoService checks getView first.
        work.observe(getViewLifecycleOwner(), listWorkers -> {
            // Each emission carries the whole list of jobs under the tag, whichever of them
            // changed.
            for (WorkInfo workInfo : listWorkers) {
                if (workInfo != null) {
                    // A succeeded job counts as finished only when its output holds the FINISH
                    // key; a success without that key goes on to the progress check below.
                    if (workInfo.getOutputData() != null && workInfo.getState() == WorkInfo.State.SUCCEEDED && (workInfo.getOutputData().getString(JobService.FINISH)) != null) {
                        Data data = workInfo.getOutputData();
                        // -999 is the default returned when the key is absent from the output.
                        int statusWorker = data.getInt(JobService.STATUS_WORKER, -999);
                        long idPedidoWorker = data.getLong(JobService.ID_PEDIDO, -999);
                        boolean ehPix = data.getBoolean(JobService.PIX, false);
                        String urlQrCode = data.getString(JobService.QR_CODE_URL);
                        String textQrCode = data.getString(JobService.QR_CODE_TEXT);

                        PixStatus pixStatus = new PixStatus();
                        pixStatus.isPix = ehPix;
                        // For example, a status of 5 gives isPaid true and a status of 77 gives
                        // isWaitPaid true. The finished result carries no offline Pix key, so the
                        // offline Pix path is never taken from here.
                        pixStatus.isPaid = statusWorker == 5;
                        pixStatus.isWaitPaid = statusWorker == 77;
                        pixStatus.qrCodeUrl = urlQrCode;
                        pixStatus.qrCodeText = textQrCode;

                        // The screen is redrawn before the toast so the message matches the stages
                        // shown.
                        setStatus(statusWorker, pixStatus); //define todas as configurações do pedido

                        // For id 42 the toast reads the "pedido" string, then " #42 - ", then the
                        // text for the status.
                        String textoStatus = Util.getStatusPedidoTexto(statusWorker, activity);
                        Toast.makeText(
                                getActivity(),
                                String.format("%s #%s - %s",
                                        activity.getString(R.string.pedido),
                                        idPedidoWorker,
                                        textoStatus),
                                Toast.LENGTH_LONG).show();
                        // Leaves the lambda, so once a finished job is applied the remaining jobs
                        // in this emission are ignored.
                        return;
                    }

                    // Covers running jobs that publish intermediate status through setProgress.
                    if (workInfo.getProgress() != null) {
                        Data progress = workInfo.getProgress();
                        int statusWorker = progress.getInt(JobService.STATUS_WORKER, -999);
                        long idPedidoWorker = progress.getLong(JobService.ID_PEDIDO, -999);
                        boolean ehPix = progress.getBoolean(JobService.PIX, false);
                        String urlQrCode = progress.getString(JobService.QR_CODE_URL);
                        String textQrCode = progress.getString(JobService.QR_CODE_TEXT);
                        String chavePix = progress.getString(JobService.CHAVE_PIX_OFFLINE);
                        String tipoChavePix = progress.getString(JobService.TIPO_CHAVE_PIX_OFFLINE);

                        // Both defaults mean the progress held neither key; returning here also
                        // ends the loop for this emission.
                        if (statusWorker == -999 && idPedidoWorker == -999) {
                            return;
                        }

                        PixStatus pixStatus = new PixStatus();
                        pixStatus.isPix = ehPix;
                        pixStatus.isPaid = statusWorker == 5;
                        pixStatus.isWaitPaid = statusWorker == 77;
                        pixStatus.qrCodeUrl = urlQrCode;
                        pixStatus.qrCodeText = textQrCode;
                        // The offline Pix key and key type come only from progress, and
                        // definirPeculiaridadesPix uses them when isPix is false.
                        pixStatus.chavePixOffline = chavePix;
                        pixStatus.tipoChavePixOffline = tipoChavePix;

                        // Progress redraws the screen silently; only a finished job shows a toast.
                        setStatus(statusWorker, pixStatus);
                    }
                }

            }
        });
    }

    /*Metodo que define a ação do botão que abre o QR Code do pix*/
    @Override
    public void setDataQrCodePix(String imageUrl, String textQrCode) {
        // Only binds the click action; the URL and text are captured now, so a later call replaces
        // them. Visibility is handled by definirPeculiaridadesPix.
        btnAbrirQrCodePix.setOnClickListener(view -> {
            Bundle args = new Bundle();
            args.putString(DialogQRCodePix.QRCODE_TEXT, textQrCode);
            args.putString(DialogQRCodePix.QRCODE_URL, imageUrl);
            openDialogPix(args);
        });
    }

    public void setDataQrCodePixOffline(String nomeTipo, String chave) {
        // The button label changes for offline Pix and stays changed for the life of the view.
        btnAbrirQrCodePix.setText(getString(R.string.dados_pix));
        btnAbrirQrCodePix.setOnClickListener(view -> {
            Bundle args = new Bundle();
            args.putString(DialogQRCodePix.QRCODE_TEXT, chave);
            args.putString(DialogQRCodePix.PIX_TYPE, nomeTipo);
            // The offline arguments carry the key in the QRCODE_TEXT slot along with its type and
            // the offline flag, and no image URL.
            args.putBoolean(DialogQRCodePix.IS_PIX_OFFLINE_IDENTIFIER, true);
            openDialogPix(args);
        });
    }

    /**
     * Any exception from dismiss is printed and ignored, so a status change never fails because of
     * the dialog.
     */
    private void closeDialogPix() {
        try {
            if (dialogPix != null) {
                dialogPix.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recreates the dialog if needed and replaces its arguments on each open; if showing it
     * throws, a message is printed and the dialog stays closed.
     */
    private void openDialogPix(Bundle args) {
        if (dialogPix == null) {
            dialogPix = new DialogQRCodePix();
        }
        dialogPix.setArguments(args);

        try {
            dialogPix.show(getActivity());
        } catch (Exception e) {
            System.out.println("Cannot Open Aba Payment Pix");
        }
    }

    /**
     * Drawn for status -4. Later stages get a close icon, while "placed" and the made-visible
     * cancellation row get a check and carry the expired texts. definirAcaoBotaoCancelar later
     * confirms the back action.
     */
    @Override
    public void setExpirado() {
        Drawable closeIcon = getContext().getResources().getDrawable(R.drawable.close);
        Drawable checkIcon = getContext().getResources().getDrawable(R.drawable.check_ok);

        lblConfirmado.setCompoundDrawablesWithIntrinsicBounds(closeIcon, null, null, null);
        lblPronto.setCompoundDrawablesWithIntrinsicBounds(closeIcon, null, null, null);
        lblAgurdandoPagamento.setCompoundDrawablesWithIntrinsicBounds(closeIcon, null, null, null);
        lblTituloProducao.setCompoundDrawablesWithIntrinsicBounds(closeIcon, null, null, null);
        lblRealizado.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);
        lblCancelado.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);

        lblCancelado.setVisibility(View.VISIBLE);
        lblSubtituloCancelado.setVisibility(View.VISIBLE);
        lblCancelado.setText(getString(R.string.pedido_expirado));
        lblSubtituloCancelado.setText(getString(R.string.pedido_expirado_subtitulo));

        btnCancelarPedido.setText(getString(R.string.voltar));
        btnCancelarPedido.setOnClickListener(view -> {
            backClicked();
        });
    }

    /**
     * Drawn for status -5; it uses the same layout as setExpirado, with the payment-not-approved
     * texts.
     */
    @Override
    public void setFalhaPagamento() {
        Drawable closeIcon = getContext().getResources().getDrawable(R.drawable.close);
        Drawable checkIcon = getContext().getResources().getDrawable(R.drawable.check_ok);

        lblConfirmado.setCompoundDrawablesWithIntrinsicBounds(closeIcon, null, null, null);
        lblPronto.setCompoundDrawablesWithIntrinsicBounds(closeIcon, null, null, null);
        lblAgurdandoPagamento.setCompoundDrawablesWithIntrinsicBounds(closeIcon, null, null, null);
        lblTituloProducao.setCompoundDrawablesWithIntrinsicBounds(closeIcon, null, null, null);
        lblRealizado.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);
        lblCancelado.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);

        lblCancelado.setVisibility(View.VISIBLE);
        lblSubtituloCancelado.setVisibility(View.VISIBLE);
        lblCancelado.setText(getString(R.string.pagamento_nao_aprovado));
        lblSubtituloCancelado.setText(getString(R.string.pagamento_nao_aprovado_subtitulo));

        btnCancelarPedido.setText(getString(R.string.voltar));
        btnCancelarPedido.setOnClickListener(view -> {
            backClicked();
        });
    }

    /*Metodo que define o pedido como cancelado*/
    @Override
    public void setCancelado() {
        Drawable closeIcon = getContext().getResources().getDrawable(R.drawable.close);
        Drawable checkIcon = getContext().getResources().getDrawable(R.drawable.check_ok);

        lblTituloProducao.setCompoundDrawablesWithIntrinsicBounds(closeIcon, null, null, null);
        lblConfirmado.setCompoundDrawablesWithIntrinsicBounds(closeIcon, null, null, null);
        lblPronto.setCompoundDrawablesWithIntrinsicBounds(closeIcon, null, null, null);
        lblAgurdandoPagamento.setCompoundDrawablesWithIntrinsicBounds(closeIcon, null, null, null);
        lblRealizado.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);
        lblCancelado.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);

        lblCancelado.setVisibility(View.VISIBLE);
        lblSubtituloCancelado.setVisibility(View.VISIBLE);
        lblCancelado.setText(getString(R.string.cancelado));
        btnCancelarPedido.setText(getString(R.string.voltar));
        btnCancelarPedido.setOnClickListener(view -> {
            backClicked();
        });
    }

    /**
     * Uses the same terminal layout. A null or empty subtitle falls back to the default retry
     * text, for example setVerificarPedido(null) shows verifique_tente_novamente.
     */
    private void setVerificarPedido(String subTitle) {
        Drawable closeIcon = getContext().getResources().getDrawable(R.drawable.close);
        Drawable checkIcon = getContext().getResources().getDrawable(R.drawable.check_ok);

        lblTituloProducao.setCompoundDrawablesWithIntrinsicBounds(closeIcon, null, null, null);
        lblConfirmado.setCompoundDrawablesWithIntrinsicBounds(closeIcon, null, null, null);
        lblPronto.setCompoundDrawablesWithIntrinsicBounds(closeIcon, null, null, null);
        lblAgurdandoPagamento.setCompoundDrawablesWithIntrinsicBounds(closeIcon, null, null, null);
        lblRealizado.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);
        lblCancelado.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);

        lblCancelado.setVisibility(View.VISIBLE);
        lblSubtituloCancelado.setVisibility(View.VISIBLE);
        lblCancelado.setText(getString(R.string.verifique_seu_pedido));
        lblSubtituloCancelado.setText(Util.isNullOrEmpty(subTitle) ? getString(R.string.verifique_tente_novamente) : subTitle);
        btnCancelarPedido.setText(getString(R.string.voltar));
        btnCancelarPedido.setOnClickListener(view -> {
            backClicked();
        });
    }

    /**
     * Passes null, so the default retry subtitle is used.
     */
    public void setVerificarPedido() {
        setVerificarPedido(null);
    }


    /*Metodo que define o pedido como cancelado pelp distribuidor*/
    @Override
    public void setCanceladoDistribuidor() {
        // Drawn for status -3 and, through the default branch of setStatus, for any unlisted
        // negative code such as -6. The subtitle text is left as it was.
        Drawable closeIcon = getContext().getResources().getDrawable(R.drawable.close);
        Drawable checkIcon = getContext().getResources().getDrawable(R.drawable.check_ok);

        lblTituloProducao.setCompoundDrawablesWithIntrinsicBounds(closeIcon, null, null, null);
        lblConfirmado.setCompoundDrawablesWithIntrinsicBounds(closeIcon, null, null, null);
        lblPronto.setCompoundDrawablesWithIntrinsicBounds(closeIcon, null, null, null);
        lblAgurdandoPagamento.setCompoundDrawablesWithIntrinsicBounds(closeIcon, null, null, null);
        lblRealizado.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);
        lblCancelado.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);

        lblCancelado.setText(getString(R.string.cancelado_estabelecimento));
        lblCancelado.setVisibility(View.VISIBLE);
        lblSubtituloCancelado.setVisibility(View.VISIBLE);
        lblCancelado.setText(getString(R.string.cancelado_estabelecimento));
        btnCancelarPedido.setText(getString(R.string.voltar));
        btnCancelarPedido.setOnClickListener(view -> {
            backClicked();
        });
    }

    /*Metodo que define o pedido como pronto*/
    @Override
    public void setPronto() {
        /*Realizar o Metodo que define como Confirmado*/
        setConfirmado();
        // setConfirmado has already checked placed, awaiting payment and confirmed, so adding
        // production and ready checks every stage.
        Drawable checkIcon = getResources().getDrawable(R.drawable.check_ok);
        lblPronto.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);
        lblTituloProducao.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);
        lblRealizado.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);
        lblConfirmado.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);
    }

    /*Metodo que define o pedido como em produção*/
    @Override
    public void setEmProducao() {
        /*Realizar o Metodo que define como Confirmado*/
        setConfirmado();
        // The ready row keeps the icon it already had, which is the hourglass on a freshly created
        // view.
        Drawable checkIcon = getResources().getDrawable(R.drawable.check_ok);
        lblTituloProducao.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);
        lblRealizado.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);
        lblConfirmado.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);
    }

    /*Metodo que define o pedido como confirmado pelp estabelecimento*/
    @Override
    public void setConfirmado() {
        // Calls setRealizado, which calls setAguardandoPagamento, so limparTodosDadosPedido runs
        // twice on this path: once there and once just below.
        btnPuxeAtualizar.setVisibility(View.VISIBLE);
        setRealizado();
        onCardapioInterface.limparTodosDadosPedido();
        Drawable checkIcon = getResources().getDrawable(R.drawable.check_ok);

        lblRealizado.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);
        lblConfirmado.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);
        btnCancelarPedido.setEnabled(true);
        btnCancelarPedido.setText(getString(R.string.voltar));
        // The button now goes back instead of cancelling, unless definirAcaoBotaoCancelar replaces
        // it for status 0, 99 or 77.
        btnCancelarPedido.setOnClickListener(backClickCustom());
    }

    /**
     * Returns a new listener on each call; a tap runs backClicked.
     */
    public View.OnClickListener backClickCustom() {
        return view -> {
            backClicked();
        };
    }

    /*Metodo que define o pedido como aguardando pagamento*/
    @Override
    public void setAguardandoPagamento() {
        // Only the icon changes here; making the awaiting-payment rows visible is left to
        // showCamposAgurdandoPagamento, which runs for Pix orders.
        btnPuxeAtualizar.setVisibility(View.VISIBLE);
        onCardapioInterface.limparTodosDadosPedido();
        Drawable checkIcon = getResources().getDrawable(R.drawable.check_ok);
        lblAgurdandoPagamento.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);
        btnCancelarPedido.setEnabled(true);
    }

    /*Metodo que define o pedido como realizado*/
    @Override
    public void setRealizado() {
        // Goes through setAguardandoPagamento first, so "placed" always carries the
        // awaiting-payment check with it.
        setAguardandoPagamento();
        Drawable checkIcon = getResources().getDrawable(R.drawable.check_ok);
        lblRealizado.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);
        btnCancelarPedido.setEnabled(true);
    }

    /**
     * A null order only clears the field and leaves the header untouched.
     */
    public void setPedido(Pedido pedido) {
        this.pedido = pedido;
        if (pedido != null) {
            // The order's establishment must be non-null. A missing name becomes "", so for id 42
            // the header reads "" followed by " #42".
            String nomeEstabelecimento = Util.isNullOrEmpty(pedido.getEstabelecimento().getNome()) ? "" : pedido.getEstabelecimento().getNome();
            lblNomeEstabelecimento.setText(String.format(Locale.getDefault(), "%s #%d", nomeEstabelecimento, pedido.getId()));

            // When no delivery time text is present, the indefinido string is shown.
            lblSubtituloPrevisao.setText(Util.isNullOrEmpty(pedido.getEstabelecimento().getTempoEntregaTexto()) ? getString(R.string.indefinido) : pedido.getEstabelecimento().getTempoEntregaTexto());

            Endereco endereco = pedido.getEnd();
            // An address whose id equals the pickup constant switches the ready subtitle to the
            // pickup text; otherwise the layout text stays.
            if (endereco != null && endereco.getId() != null && endereco.getId().equals(Constantes.ID_RETIRAR_LOCAL)) {
                lblSubtituloPronto.setText(getString(R.string.subtitulo_pronto_retirada));
            }
        }
    }

    public void setFromTelaPedidos(boolean fromTelaPedidos) {
        this.fromTelaPedidos = fromTelaPedidos;
    }

    /**
     * Returns to the orders list rebuilt from pedidos only when the screen was opened from it and
     * the list is non-empty; otherwise it switches to the TELA_INICIAL tab.
     */
    public void backClicked() {
        if (fromTelaPedidos && !Util.isNullOrEmpty(pedidos)) {
            PedidosFragment fragment = PedidosFragment.newInstance(pedidos);
            onActivityInterface.getFragment(fragment, false);
        } else {
            onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
        }
    }

    /*Metodo para identificar componentes dentro da tela*/
    public void declareteComponents(View view) {

        //
        //Identificando Componentes
        //
        swipeRefreshSituacao = view.findViewById(R.id.swipeRefreshSituacao);
        // The lambda reads the field when the refresh happens, so it always fetches the order the
        // screen currently holds.
        swipeRefreshSituacao.setOnRefreshListener(() -> obterStatusPedido(pedido));

        lblNomeEstabelecimento = view.findViewById(R.id.lblNomeEstabelecimento);
        TextView lblPrevisaoEntrega = view.findViewById(R.id.lblPrevisaoEntrega);
        lblRealizado = view.findViewById(R.id.lblRealizado);
        lblConfirmado = view.findViewById(R.id.lblConfirmado);
        lblPronto = view.findViewById(R.id.lblPronto);
        lblCancelado = view.findViewById(R.id.lblCancelado);
        lblAgurdandoPagamento = view.findViewById(R.id.lblAgurdandoPagamento);
        lblSubtituloAgurdandoPagamento = view.findViewById(R.id.lblSubtituloAgurdandoPagamento);
        lblSubtituloPrevisao = view.findViewById(R.id.lblSubtituloPrevisao);
        TextView lblSubtituloRealizado = view.findViewById(R.id.lblSubtituloRealizado);
        TextView lblSubtituloConfirmado = view.findViewById(R.id.lblSubtituloConfirmado);
        lblSubtituloPronto = view.findViewById(R.id.lblSubtituloPronto);
        lblSubtituloCancelado = view.findViewById(R.id.lblSubtituloCancelado);
        lblTituloProducao = view.findViewById(R.id.lblTituloProducao);
        lblSubtituloProducao = view.findViewById(R.id.lblSubtituloProducao);
        btnPuxeAtualizar = view.findViewById(R.id.btnPuxeAtualizar);
        btnPuxeAtualizar.setOnClickListener(v -> obterStatusPedido(pedido));
        btnCancelarPedido = view.findViewById(R.id.btnCancelarPedido);
        btnAbrirQrCodePix = view.findViewById(R.id.btnAbrirQrCodePix);
        // This default cancel action holds until setStatus or a stage method replaces it.
        btnCancelarPedido.setOnClickListener(view1 -> cancelarPedido());

        // All colours come from the app colour set held by ApplicationContext.
        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());

        lblNomeEstabelecimento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblPrevisaoEntrega.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblRealizado.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblConfirmado.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblPronto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblAgurdandoPagamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblCancelado.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblTituloProducao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        btnPuxeAtualizar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        btnAbrirQrCodePix.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        btnCancelarPedido.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());

        btnAbrirQrCodePix.setBackground(Util.getRadiusButton(15f, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        btnCancelarPedido.setBackground(Util.getRadiusButton(15f, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));

        Drawable relogio = getResources().getDrawable(R.drawable.relogio_situacao);
        relogio.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        lblPrevisaoEntrega.setCompoundDrawablesWithIntrinsicBounds(relogio, null, null, null);

        Drawable barra = getResources().getDrawable(R.drawable.vertical_line);
        barra.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

        Drawable hourglass = getResources().getDrawable(R.drawable.ic_ampulheta_load);
        hourglass.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        // Every stage starts with the tinted hourglass, and the stage methods later replace it
        // with a check or a close icon.
        lblRealizado.setCompoundDrawablesWithIntrinsicBounds(hourglass, null, null, null);
        lblConfirmado.setCompoundDrawablesWithIntrinsicBounds(hourglass, null, null, null);
        lblTituloProducao.setCompoundDrawablesWithIntrinsicBounds(hourglass, null, null, null);
        lblPronto.setCompoundDrawablesWithIntrinsicBounds(hourglass, null, null, null);
        lblPronto.setCompoundDrawablesWithIntrinsicBounds(hourglass, null, null, null);

        lblSubtituloPrevisao.setCompoundDrawablesWithIntrinsicBounds(barra, null, null, null);
        lblSubtituloAgurdandoPagamento.setCompoundDrawablesWithIntrinsicBounds(barra, null, null, null);
        lblSubtituloRealizado.setCompoundDrawablesWithIntrinsicBounds(barra, null, null, null);
        lblSubtituloConfirmado.setCompoundDrawablesWithIntrinsicBounds(barra, null, null, null);
        lblSubtituloPronto.setCompoundDrawablesWithIntrinsicBounds(barra, null, null, null);
        lblSubtituloCancelado.setCompoundDrawablesWithIntrinsicBounds(barra, null, null, null);
        lblSubtituloProducao.setCompoundDrawablesWithIntrinsicBounds(barra, null, null, null);

        lblSubtituloPrevisao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblSubtituloAgurdandoPagamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblSubtituloRealizado.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblSubtituloConfirmado.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblSubtituloProducao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblSubtituloPronto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblSubtituloCancelado.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
    }

    /**
     * When the order has no online invoice, the PixStatus is returned as its constructor left it.
     * When it has one, the method must equal "PIX" exactly and its status must be non-null.
     */
    public PixStatus convertToPixStatus(final Pedido pedido) {
        FaturaCartaoOnline faturaCartaoOnline = pedido.getFaturaCartaoOnline();

        PixStatus pixStatus = new PixStatus();
        if (faturaCartaoOnline != null) {
            pixStatus.isPix = "PIX".equals(faturaCartaoOnline.getMethod());
            // For example, an invoice status of 77 gives isWaitPaid true and isPaid false, which
            // keeps the Pix button visible in definirPeculiaridadesPix.
            pixStatus.isPaid = faturaCartaoOnline.getStatus().intValue() == 5;
            pixStatus.isWaitPaid = faturaCartaoOnline.getStatus().intValue() == 77;
            pixStatus.qrCodeUrl = faturaCartaoOnline.getQrCodeUrl();
            pixStatus.qrCodeText = faturaCartaoOnline.getQrCodeText();
        }

        return pixStatus;
    }

    /**
     * Delegates the human-readable status text to Util.
     */
    @Override
    public String getStatusText(final int status) {
        /*Validando Status Atual Da Venda*/
        return Util.getStatusPedidoTextoHumanText(status, getActivity());
    }

    /**
     * Both casts sit in one try, so if the first cast fails the second interface also stays null.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        presenter = new SituacaoPedidoPresenter(this);

        try {
            this.onActivityInterface = (OnActivityInterface) context;
            this.onCardapioInterface = (OnCardapioInterface) context;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The presenter performs the fetch; this is the single entry point used by onResume,
     * pull-to-refresh, the refresh button and timeOut.
     */
    public void obterStatusPedido(final Pedido pedidoTemporario) {
        presenter.obterStatusPedido(pedidoTemporario);
    }

    @Override
    public void showWarningObterStatus(final String message) {
        // Shows the message it receives in a dialog with no cancel button.
        DialogSimples dialog = new DialogSimples();
        dialog.setTitle(getString(R.string.ops));
        dialog.setMessage(message);
        dialog.setExibirCancelar(false);
        dialog.setBtConfirmar(getString(R.string.ok));
        dialog.show(getActivity());
    }

    /**
     * Also makes the Pix button visible; definirPeculiaridadesPix may hide it again right after.
     */
    @Override
    public void showCamposAgurdandoPagamento() {
        lblSubtituloAgurdandoPagamento.setVisibility(View.VISIBLE);
        lblAgurdandoPagamento.setVisibility(View.VISIBLE);
        showButtonPagarPix();
    }

    @Override
    public void hideDataPix() {
        lblSubtituloAgurdandoPagamento.setVisibility(View.GONE);
        lblAgurdandoPagamento.setVisibility(View.GONE);
        hideButtonPagarPix();
    }

    @Override
    public void showButtonPagarPix() {
        btnAbrirQrCodePix.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideButtonPagarPix() {
        btnAbrirQrCodePix.setVisibility(View.GONE);
    }

    /*
     * Função responsável por definir as situações do pedido
     * */
    @Override
    public void setStatus(final int status, PixStatus qrCode) {
        /*Validando Status Atual Da Venda*/
        switch (status) {

            /*Quando o pedido foi realizado*/
            case 0:
                //setar todos os status como vísiveis
                setRealizado();
                break;

            // Each code draws a whole stage layout, and an unlisted positive code such as 99
            // leaves the stages unchanged while still reaching the Pix and button steps below.
            case -4:
                setExpirado();
                break;

            /*Exibir pedidos que estão em processo de distribuição*/
            case 1:
            case 2:
            case 5:
                setConfirmado(); //exibir que o pedido foi realizado
                break;

            // Status 7 checks production through the confirmed chain but leaves the ready row as
            // it was.
            case 7:
                setEmProducao();
                break;

            // Status 77 checks only the awaiting-payment row; "placed" is not checked.
            case 77:
                setAguardandoPagamento();
                break;

            case -2:
            case -1:
                setCancelado();
                break;

            case -3:
                //definir situação de pedido cancelado pelo distribuidor
                setCanceladoDistribuidor();
                break;

            // Status 3, 4 and 6 check every stage.
            case 3:
            case 4:
            case 6:
                //Setar situação de Pronto
                setPronto();
                break;

            case -5:
                setFalhaPagamento();
                break;

            // Any other negative code is treated like -3.
            default:
                if (status < 0) {
                    setCanceladoDistribuidor();
                }
        }

        /*VALIDANDO INFORMAÇÕES PIX*/
        definirPeculiaridadesPix(status, qrCode);
        // Runs last so the button action depends only on the code, overriding what the stage
        // methods set.
        definirAcaoBotaoCancelar(status);
    }

    /**
     * 77 turns the button into "change payment method", which still calls cancelarPedido. 0 and 99
     * give "cancel order", and every other code gives a back button.
     */
    private void definirAcaoBotaoCancelar(final int status) {
        if (status == 77) {
            btnCancelarPedido.setText(getString(R.string.alterar_forma_pagamento));
            btnCancelarPedido.setOnClickListener(view -> cancelarPedido());
            return;
        }

        // 99 has no case in setStatus, so for 99 this line is the only visible change.
        if (status == 0 || status == 99) {
            btnCancelarPedido.setText(getString(R.string.cancelar_pedido));
            btnCancelarPedido.setOnClickListener(view -> cancelarPedido());
        } else {
            btnCancelarPedido.setText(getString(R.string.voltar));
            btnCancelarPedido.setOnClickListener(backClickCustom());
        }
    }

    /**
     * Both the key type and the key must be non-empty.
     */
    private boolean isPixOffline(final PixStatus pixStatus) {
        return !Util.isNullOrEmpty(pixStatus.tipoChavePixOffline) &&
                !Util.isNullOrEmpty(pixStatus.chavePixOffline);
    }

    /**
     * A null PixStatus leaves the Pix controls untouched. Online Pix shows the awaiting-payment
     * rows and binds the QR code, and offline Pix only binds the key data.
     */
    private void definirPeculiaridadesPix(final int status, final PixStatus pixStatus) {
        if (pixStatus == null) {
            return;
        }

        // For status 77 with isWaitPaid, the button stays visible and an open dialog stays open.
        // For status 5, isWaitPaid is false and the status is not 77, so the button is hidden and
        // the dialog is dismissed.
        if (pixStatus.isPix) {
            setDataQrCodePix(pixStatus.qrCodeUrl, pixStatus.qrCodeText);
            showCamposAgurdandoPagamento();

            if (pixStatus.isWaitPaid) {
                showButtonPagarPix();
            } else {
                hideButtonPagarPix();
            }

            // Any status other than 77 closes the dialog and hides the button, even when
            // isWaitPaid was true.
            if (status != 77) {
                closeDialogPix();
                hideButtonPagarPix();
            }

            return;
        }

        // Reached only when isPix is false, and only progress from the worker fills these fields.
        if (isPixOffline(pixStatus)) {
            setDataQrCodePixOffline(pixStatus.tipoChavePixOffline, pixStatus.chavePixOffline);
            showButtonPagarPix();
        }
    }

    @Override
    public void onAtualizarStatusPedidoSuccess(Pedido pedido) {
        // The returned order is drawn first; then atualizarStatusPedidoSuccess schedules the
        // polling job.
        setStatus(pedido.getStatus(), convertToPixStatus(pedido));
        atualizarStatusPedidoSuccess(pedido);
    }

    @Override
    public void onFailure() {
        // Shows a generic try-again-later dialog.
        DialogSimples dialog = new DialogSimples();
        dialog.setTitle(getString(R.string.ops));
        dialog.setMessage(getString(R.string.erro_tente_mais_tarde));
        dialog.setExibirCancelar(false);
        dialog.setBtConfirmar(getString(R.string.ok));
        dialog.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void timeOut(final Pedido pedido) {
        // On a timeout the status is fetched again through the presenter instead of retrying the
        // update.
        obterStatusPedido(pedido);
    }

    @Override
    public void waning(final Pedido pedido) {
        // The order's status is drawn before its own message is shown in a dialog.
        setStatus(pedido.getStatus(), convertToPixStatus(pedido));

        //Realizando Warning Na Tela
        DialogSimples dialog = new DialogSimples();
        dialog.setTitle(getString(R.string.ops));
        dialog.setMessage(pedido.getMensagem());
        dialog.setExibirCancelar(false);
        dialog.setBtConfirmar(getString(R.string.ok));
        dialog.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void showToastInformacaoPedido(final String message) {
        // Uses the activity stored in onCreateView.
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLoadingBlock() {
        // The cancel button is hidden while a blocking load runs, so it cannot be tapped twice;
        // hideLoadingBlock shows it again.
        swipeRefreshSituacao.setRefreshing(true);
        btnCancelarPedido.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadingBlock() {
        swipeRefreshSituacao.setRefreshing(false);
        btnCancelarPedido.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        // Unlike showLoadingBlock, leaves the cancel button as it is.
        swipeRefreshSituacao.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        swipeRefreshSituacao.setRefreshing(false);
    }

    @Override
    public void pedidoCanceladoSuccess(String message, Pedido pedido) {
        // The new status is drawn first; the button settings below then override what setStatus
        // chose.
        setStatus(pedido.getStatus(), convertToPixStatus(pedido));

        String tituloPedido = "";
        try {
            // If building the title throws, for example because the id is null, the title stays
            // empty.
            tituloPedido = String.format(getString(R.string.pedido_cancelado_titulo), pedido.getId().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        DialogSimples dialog = new DialogSimples();
        dialog.setTitle(tituloPedido);
        dialog.setMessage(getString(R.string.pedido_cancelado_mensagem));
        dialog.setExibirCancelar(false);
        dialog.setBtConfirmar(getString(R.string.ok));
        dialog.show(getActivity());

        // After a cancellation the button keeps a cancelled label but stays enabled.
        btnCancelarPedido.setText(getString(R.string.pedido_cancelado));
        btnCancelarPedido.setEnabled(true);

        // A tap opens the menu of the same establishment through CardapioNovoFragment.
        btnCancelarPedido.setOnClickListener(view -> {
            CardapioNovoFragment fragment = CardapioNovoFragment.newInstance(pedido.getEstabelecimento(), true);
            onActivityInterface.getFragment(fragment, false);
        });
    }

    @Override
    public void pedidoCanceladoWarning(String message) {
        // Shows the message it receives under a warning title.
        DialogSimples dialog = new DialogSimples();
        dialog.setTitle(getString(R.string.aviso));
        dialog.setMessage(message);
        dialog.setExibirCancelar(false);
        dialog.setBtConfirmar(getString(R.string.ok));
        dialog.show(getActivity());
    }

    @Override
    public void pedidoCanceladoFalha() {
        // Shows a fixed failure text with a continue button.
        DialogSimples dialog = new DialogSimples();
        dialog.setTitle(getString(R.string.pedido__titulo));
        dialog.setMessage("Falha ao cancelar pedido");
        dialog.setExibirCancelar(false);
        dialog.setBtConfirmar(getString(R.string.continuar));
        dialog.show(getActivity().getSupportFragmentManager());
    }
}
