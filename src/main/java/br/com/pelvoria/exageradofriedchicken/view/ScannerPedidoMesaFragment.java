/*
 * Lifecycle calls drive the scan. onStart fetches the activity-scoped ViewModelMesa and copies its
 * pedindo flag, onResume starts the camera with this fragment as result handler, and onPause stops
 * it. Each non-empty scan result becomes codigoMesa and reveals the Pronto button. avancar then
 * passes the code to the activity, copies the ViewModel's address into the ApplicationContext
 * singleton, and routes either to the basket or to the initial tab, depending on isPedindo. The
 * host activity must implement both OnActivityInterface and OnCardapioInterface.
 */
package br.com.pelvoria.exageradofriedchicken.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.interfaces.OnCardapioInterface;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.EstabelecimentoClassCache;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.viewmodel.ViewModelMesa;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.Result;

import java.util.ArrayList;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Reads a QR code, keeps its text as the table code and opens it as a URI; the Pronto button then
 * takes the table code to the basket.
 */
public class ScannerPedidoMesaFragment extends Fragment implements ZXingScannerView.ResultHandler {

    /**
     * Inflated in onCreateView; the camera is opened in starCamera and released in onPause.
     */
    private ZXingScannerView mScannerView;

    // Estado da Sessiao
    private static final String FLASH_STATE = "FLASH_STATE";
    /**
     * Bundle keys read in onCreateView when a saved state is present.
     */
    private static final String AUTO_FOCUS_STATE = "AUTO_FOCUS_STATE";
    private static final String SELECTED_FORMATS = "SELECTED_FORMATS";
    private static final String CAMERA_ID = "CAMERA_ID";
    private boolean mFlash;
    private boolean mAutoFocus;
    private ArrayList<Integer> mSelectedIndices;
    /**
     * -1 is also the default used when CAMERA_ID is missing from the saved bundle.
     */
    private int mCameraId = -1;

    private OnActivityInterface onActivityInterface;
    private OnCardapioInterface onCardapioInterface;
    private ScannerPedidoMesaFragment fragment;

    private EditText txtCodigoMesa;
    private Button btnPronto;
    private TextView lblOuDigiteCodigoMesa;

    /**
     * Null until onStart runs, and avancar dereferences it, so avancar depends on onStart having
     * been called.
     */
    private ViewModelMesa managerViewModelMesa      = null;
    /**
     * Assigned only by handleResult for non-empty scan text. Pronto stays hidden until that
     * happens, so avancar normally sees a scanned code.
     */
    private String codigoMesa;

    /**
     * Copied from the ViewModel in onStart; it decides whether avancar opens the basket or the
     * initial tab.
     */
    private boolean isPedindo                       = false;

    /**
     * One flag drives both flash and autofocus, so turning the flash off also turns autofocus off.
     * This needs mScannerView, so it must be called after onCreateView.
     */
    public void updateFlash(boolean isFlash) {
        mAutoFocus = isFlash;
        mFlash     = isFlash;
        mScannerView.setFlash(mFlash);
        mScannerView.setAutoFocus(mAutoFocus);
    }

    private Button btnLerNovamente;
    public ScannerPedidoMesaFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view               = inflater.inflate(R.layout.fragment_scanner_pedido_mesa, container, false);

        mScannerView            = view.findViewById(R.id.zxscan);
        txtCodigoMesa           = view.findViewById(R.id.txtCodigoMesa);
        btnLerNovamente         = view.findViewById(R.id.btnLerNovamente);
        btnPronto               = view.findViewById(R.id.btnPronto);
        lblOuDigiteCodigoMesa   = view.findViewById(R.id.textView5);

        // Every control starts hidden. Only Pronto (in handleResult) and the re-read button (set
        // INVISIBLE on its own click) are touched again, so the code field and its label remain
        // GONE.
        txtCodigoMesa.setVisibility(View.GONE);
        btnPronto.setVisibility(View.GONE);
        btnLerNovamente.setVisibility(View.GONE);
        lblOuDigiteCodigoMesa.setVisibility(View.GONE);

        btnPronto.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        btnPronto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        btnLerNovamente.setVisibility(View.INVISIBLE);
        btnLerNovamente.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        btnLerNovamente.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());

        Drawable imgCheckOk = getActivity().getResources().getDrawable(R.drawable.check_ok);
        Drawable imgRefresh = getActivity().getResources().getDrawable(R.drawable.ic_refresh);
        // SRC_ATOP tints the refresh icon with the button font color; the check icon keeps its own
        // colors.
        imgRefresh.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes(), PorterDuff.Mode.SRC_ATOP);

        btnPronto.setCompoundDrawablesWithIntrinsicBounds(imgCheckOk, null, null, null);
        btnLerNovamente.setCompoundDrawablesWithIntrinsicBounds(imgRefresh, null, null, null);


        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        txtCodigoMesa.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        btnPronto.setOnClickListener(view1 -> {
            avancar();
        });

        // Clears and re-enables the code field, hides this button and calls starCamera again,
        // which re-registers this fragment as handler and opens camera 0.
        btnLerNovamente.setOnClickListener(view1 -> {
            txtCodigoMesa.setText("");

            txtCodigoMesa.setEnabled(true);
            btnLerNovamente.setVisibility(View.INVISIBLE);
            starCamera();
        });


        // With no saved state, the flags default to flash off and autofocus on. starCamera applies
        // them on the next onResume.
        if (savedInstanceState != null) {
            mFlash          = savedInstanceState.getBoolean(FLASH_STATE, false);
            mAutoFocus      = savedInstanceState.getBoolean(AUTO_FOCUS_STATE, true);
            mSelectedIndices= savedInstanceState.getIntegerArrayList(SELECTED_FORMATS);
            mCameraId       = savedInstanceState.getInt(CAMERA_ID, -1);
        } else {
            mFlash          = false;
            mAutoFocus      = true;
            mSelectedIndices= null;
            mCameraId       = -1;
        }

        fragment            = this;

        return view;
    }

    /**
     * The code is handed to the activity and the ViewModel address is stored in the singleton
     * before any navigation, so the next screen already sees both. A codigoMesa still null (no
     * scan yet) is passed through as null.
     */
    public void avancar(){
        onActivityInterface.definirCodigoMesa(codigoMesa);
        ApplicationContext.getInstance().setEnderecoPrincipal(managerViewModelMesa.getEndereco());

        Util.dismissKeyboard(getActivity());

        // When an order is in progress, a basket fragment is built from the cached establishment
        // and menu plus the products selected through OnCardapioInterface, then shown with the
        // flag false. Otherwise the host switches to the TELA_INICIAL tab.
        if (isPedindo){
            EstabelecimentoClassCache classCache = ApplicationContext.getInstance().getEstabelecimentoClassCache();
            CestaPedidoFragment cestaPedidoFragment          = CestaPedidoFragment.newInstance(classCache.getEstabelecimento(),classCache.getCardapio(), onCardapioInterface.getProdutosSelecionados());
            onActivityInterface.getFragment(cestaPedidoFragment, false);
        }else {
            onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
        }
    }

    @Override
    public void handleResult(Result result) {
        if (result != null) {
            Toast toast;
            final String codigo = result.getText();
            // Empty text counts as a failed read. In that case codigoMesa keeps any earlier value
            // and Pronto's visibility is not changed.
            if (!Util.isNullOrEmpty(codigo)) {
                codigoMesa = codigo;
                btnPronto.setVisibility(View.VISIBLE);
                try {

                    toast = Toast.makeText(getActivity(), "Abrindo ...", Toast.LENGTH_LONG);

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(codigo));
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    toast = Toast.makeText(getActivity(), "Algo errado!", Toast.LENGTH_LONG);
                    DialogSimples dialogSimples = new DialogSimples();
                    dialogSimples.setTitle(getString(R.string.algo_errado));
                    dialogSimples.setMessage(getString(R.string.nao_foi_possivel_url));
                    dialogSimples.setBtConfirmar(getString(R.string.ok));
                    dialogSimples.setExibirCancelar(false);
                    dialogSimples.show(getActivity());
                }
            } else {
                toast       = Toast.makeText(getActivity(), "Falha na leitura", Toast.LENGTH_LONG);
            }


            // Every non-null result, whether opened, failed to open or empty, produces exactly one
            // toast plus a vibration of 500.
            toast.show();
            Util.vibrar(getActivity(), 500);

        } else {
            Toast.makeText(getActivity(), "Falha na leitura", Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


        try {
            // Both casts target the same context. If the first fails, the second is skipped, so
            // either field can remain null.
            onActivityInterface     = (OnActivityInterface) context;
            onCardapioInterface     = (OnCardapioInterface) context;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that this fragment takes part in the options menu.
        setHasOptionsMenu(true);
    }


    /**
     * The handler is registered before the camera starts, so results are delivered to
     * handleResult. The stored flash and autofocus values are applied once the camera is open.
     */
    private void starCamera(){
        mScannerView.setResultHandler(this);  // Register ourselves as a handler for scan results.
        mScannerView.startCamera(0);  // Inicia a câmera de id 0
        mScannerView.setFlash(mFlash);
        mScannerView.setAutoFocus(mAutoFocus);
    }

    /**
     * Paired with stopCamera in onPause, so the camera is opened again on every return to the
     * foreground.
     */
    @Override
    public void onResume() { super.onResume();  starCamera(); }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Only calls super and writes none of the keys above, so the restore branch in
        // onCreateView always falls back to their defaults.
        super.onSaveInstanceState(state);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Scoped to the activity, so this ViewModelMesa instance is shared with other fragments of
        // that activity. isPedindo is refreshed on every onStart.
        managerViewModelMesa = ViewModelProviders.of(getActivity()).get(ViewModelMesa.class);
        isPedindo = managerViewModelMesa.getPedindo();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();  // Stop camera on pause
    }


    /**
     * Returns to the initial tab without setting a table code.
     */
    public void backClicked() {
        onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
    }
}
