/*
 * Reads a stamp code from the camera with a ZXing scanner view and sends it to be registered for
 * the current client. The camera starts in onResume with the stored flash, auto focus and camera
 * id, and stops in onPause. handleResult builds a ClienteSelo and fires a Request, and
 * responseRegistroSuccess and responseRegistroError then update the screen from a registered card
 * or an error DTO. On success the client's cards are reordered, then either a trophy screen opens
 * when the card is full or the app returns to the stamps tab, and both outcomes end in a dialog.
 * Navigation back relies on the host activity implementing OnActivityInterface, captured in
 * onAttach.
 */
package br.com.pelvoria.exageradofriedchicken;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import br.com.pelvoria.exageradofriedchicken.interfaces.OnActivityInterface;
import br.com.pelvoria.exageradofriedchicken.model.CartelaCliente;
import br.com.pelvoria.exageradofriedchicken.model.ClienteSelo;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.requests.Request;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Util;
import br.com.pelvoria.exageradofriedchicken.view.DialogSimples;
import br.com.pelvoria.exageradofriedchicken.view.Trofeu;

import com.google.zxing.Result;

import java.util.ArrayList;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Lê o código do selo pela câmera e o registra para o cliente
 */

public class ScannerFragment extends Fragment implements ZXingScannerView.ResultHandler {

    /**
     * These are bundle keys read back in onCreateView when the fragment is recreated with saved
     * state.
     */
    private static final String FLASH_STATE = "FLASH_STATE";
    private static final String AUTO_FOCUS_STATE = "AUTO_FOCUS_STATE";
    private static final String SELECTED_FORMATS = "SELECTED_FORMATS";
    private static final String CAMERA_ID = "CAMERA_ID";
    private ZXingScannerView mScannerView;
    private boolean mFlash;
    private boolean mAutoFocus;
    private ArrayList<Integer> mSelectedIndices;
    /**
     * Camera id passed to startCamera; it is -1 unless a saved bundle holds another value.
     */
    private int mCameraId = -1;
    private ImageButton btnFlash;
    /**
     * Reference to this fragment, set in onCreateView and handed to the request in handleResult.
     */
    private ScannerFragment fragment;
    private OnActivityInterface onActivityInterface;

    /**
     * Ativa ou nao o Flash
     *
     * @param flash se ativo, a luz fica acesa enquanto lê o código
     */
    public void updateFlash(boolean flash) {
        // Auto focus keeps its own value, so turning the flash off leaves auto focus as it was.
        mFlash = flash;
        // Setting the flash may throw, and catching it here still lets auto focus be applied
        // below.
        try {
            mScannerView.setFlash(mFlash);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mScannerView.setAutoFocus(mAutoFocus);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        View rootView = inflater.inflate(R.layout.fragment_scanner, container, false);

        btnFlash = rootView.findViewById(R.id.imgBtnLuz);
        mScannerView = rootView.findViewById(R.id.zxscan);

        // Reads the flash state from the view rather than mFlash, flips it, and shows the icon for
        // the new state: flash off before the tap means the on icon afterwards.
        btnFlash.setOnClickListener(view -> {
            boolean flash = mScannerView.getFlash();
            updateFlash(!flash);

            if (!flash)
                btnFlash.setImageResource(R.drawable.ic_luz_on);
            else
                btnFlash.setImageResource(R.drawable.ic_luz_off);
        });

        // Without saved state the values fall back to flash off, auto focus on and camera -1, the
        // same as a fresh start.
        if (savedInstanceState != null) {
            mFlash = savedInstanceState.getBoolean(FLASH_STATE, false);
            mAutoFocus = savedInstanceState.getBoolean(AUTO_FOCUS_STATE, true);
            mSelectedIndices = savedInstanceState.getIntegerArrayList(SELECTED_FORMATS);
            mCameraId = savedInstanceState.getInt(CAMERA_ID, -1);
        } else {
            mFlash = false;
            mAutoFocus = true;
            mSelectedIndices = null;
            mCameraId = -1;
        }

        fragment = this;

        return rootView;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // The flash has its own try, so a failure there does not stop the camera from starting
            // below.
            mScannerView.setFlash(mFlash);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The handler and auto focus are set before startCamera, and the camera restarts on
            // every resume because onPause stops it.
            mScannerView.setResultHandler(this);
            mScannerView.setAutoFocus(mAutoFocus);
            mScannerView.startCamera(mCameraId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
    }

    @Override
    public void handleResult(Result rawResult) {
        if(rawResult != null) {
            // Strips a fixed store-link prefix, so scanned text carrying it keeps only the part
            // after it, while text without it is sent unchanged as the stamp code.
            String codigo = rawResult.getText().replace("market://details?id=br.com.clientefiel&", "");
            ClienteSelo clienteSelo = new ClienteSelo();
            // Needs a client already held in ApplicationContext, since its id is read directly.
            clienteSelo.setIdCliente(ApplicationContext.getInstance().getClienteFiel().getCliente().getId());
            clienteSelo.setCodigoSelo(codigo);
            new Request().registrarSelo(fragment, clienteSelo).execute();

            // Vibrates for 500 ms on every decoded result.
            Util.vibrar(getActivity(), 500);
        }
    }

    public void responseRegistroSuccess(CartelaCliente cartelaCliente){
        // A missing card or card id means the stamp was not accepted: the card's own message is
        // shown if it is non-empty, otherwise the selo_invalido string.
        if (cartelaCliente == null || cartelaCliente.getId() == null) {
            retornarTelaComum();
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setMessage(cartelaCliente != null && !Util.isNullOrEmpty(cartelaCliente.getMensagem()) ? cartelaCliente.getMensagem() : getString(R.string.selo_invalido));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.setBtConfirmar(getString(R.string.ok));
            dialogSimples.show(getActivity());
        } else {
            // Removing and then inserting at index 0 moves the card to the top; remove matches by
            // equals, so if no equal card is present the list simply gains it at the front.
            ApplicationContext.getInstance().getClienteFiel().getCartelas().remove(cartelaCliente);
            ApplicationContext.getInstance().getClienteFiel().getCartelas().add(0, cartelaCliente);

            // A missing stamp list or missing promotion each count as 0.
            int quantSelos = cartelaCliente.getSelos() != null ? cartelaCliente.getSelos().size() : 0;
            int cartelaCompleta = cartelaCliente.getPromocaoFidelidade() != null ? cartelaCliente.getPromocaoFidelidade().getQuantidadeNecessaria() : 0;

            // The trophy opens only for a full, non-empty card: 10 stamps with 10 required opens
            // Trofeu, 9 with 10 returns to the stamps tab, and 0 with 0 also returns.
            if (quantSelos == cartelaCompleta && quantSelos != 0) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_principal, new Trofeu())
                        .commit();
            } else {
                retornarTelaComum();
            }

            // The congratulation dialog appears in both branches, over the trophy or over the tab.
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(String.format("%s %s", getString(R.string.parabens), cartelaCliente.getCliente().getNome()));
            dialogSimples.setMessage(cartelaCliente.getMensagem());
            dialogSimples.setExibirCancelar(false);
            dialogSimples.setBtConfirmar(getString(R.string.ok));
            dialogSimples.show(getActivity().getSupportFragmentManager());
        }
    }

    public void retornarTelaComum() {
        // Opens the MEUS_SELOS tab within PROMOCAO_E_FIDELIDADE through the host activity;
        // onActivityInterface is set in onAttach only when the activity implements
        // OnActivityInterface.
        onActivityInterface.getAbaFragmentEspecifica("MEUS_SELOS", "PROMOCAO_E_FIDELIDADE");
    }

    public void responseRegistroError(DTO dto) {
        // Navigates back first, then shows the DTO's message with an empty title and a close
        // button.
        retornarTelaComum();
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle("");
        dialogSimples.setMessage(dto.getMensagem());
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            onActivityInterface = (OnActivityInterface)context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // mScannerView is null when the view was never created, and in that case pausing skips the
        // camera.
        if(mScannerView != null){
            mScannerView.stopCamera();           // Stop camera on pause
            // Clears the scanner's child views after the camera stops; onResume starts the camera
            // again on the same view.
            mScannerView.removeAllViews();
        }
    }
}
