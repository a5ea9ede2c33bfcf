/*
 * Holds the card-verification screen's state and calls CartaoCreditoRepository, receiving its
 * results through the two callback interfaces it implements. requestValoresValidacao and
 * confirmarValor each set loading to true and build a ConfirmacaoCobrancaVo from the current
 * client's id and cartaoOnlineId. Each success or failure callback then publishes a status object,
 * followed by loading set to false. setCartaoOnlineId should be called before either request, or
 * the card id sent stays -1. Because setValue is used, the callbacks must arrive on the main
 * thread.
 */
package br.com.pelvoria.exageradofriedchicken.view.validacaoCobrancaVerificacaoCartao;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import br.com.pelvoria.exageradofriedchicken.model.Cliente;
import br.com.pelvoria.exageradofriedchicken.model.ConfirmacaoCobrancaVo;
import br.com.pelvoria.exageradofriedchicken.model.ValorConfirmacaoCobrancaVo;
import br.com.pelvoria.exageradofriedchicken.repository.CartaoCreditoRepository;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;

import java.util.List;
import java.util.Random;

public class ValidacaoCobrancaVerificacaoViewModel  extends ViewModel implements
        CartaoCreditoRepository.OnObterValoresFinish, CartaoCreditoRepository.OnConfirmarValoresFinish {

    /**
     * Status values stored in StatusGet.status; the fragment switches on them by reference to
     * these constants.
     */
    public static final String GET_FAIL = "GET_FAIL";
    public static final String GET_SUCCESS = "GET_SUCCESS";

    public static final String CONFIRMATION_FAIL = "CONFIRMATION_FAIL";
    public static final String CONFIRMATION_SUCCESS = "CONFIRMATION_SUCCESS";

    private final MutableLiveData<StatusGet> valoresConfirmacaoMutable = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public final MutableLiveData<StatusConfirmation> confirmationMutable = new MutableLiveData<>();
    /**
     * Initial value -1 until the fragment passes the id from its arguments.
     */
    private Long cartaoOnlineId = -1L;

    /**
     * Result of fetching the candidate values. Each instance gets a random id, and either valores
     * or message is filled, depending on the constructor.
     */
    public class StatusGet {

        int id;
        String status;
        List<ValorConfirmacaoCobrancaVo> valores;
        String message;

        public StatusGet(String status, List<ValorConfirmacaoCobrancaVo> valores) {
            id = new Random().nextInt();
            this.status = status;
            this.valores = valores;
        }

        public StatusGet(String status, String message){
            id = new Random().nextInt();
            this.status = status;
            this.message = message;
        }

        public StatusGet(String status) {
            id = new Random().nextInt();
            this.status = status;
        }
    }

    /**
     * Result of confirming a chosen value; message is filled only by the failure constructor.
     */
    public class StatusConfirmation{

        int id;
        String status;
        String message;

        public StatusConfirmation(String status) {
            id = new Random().nextInt();
            this.status = status;
        }

        public StatusConfirmation(String status, String message){
            id = new Random().nextInt();
            this.status = status;
            this.message = message;
        }
    }

    public void setCartaoOnlineId(Long cartaoOnlineId) {
        this.cartaoOnlineId = cartaoOnlineId;
    }

    public void requestValoresValidacao(){
        loading.setValue(true);
        // Requires a client to be present in ClienteFiel, since its id is read without a check.
        Cliente cliente = ApplicationContext.getInstance().getClienteFiel().getCliente();

        ConfirmacaoCobrancaVo dados = new ConfirmacaoCobrancaVo();
        dados.clienteId = cliente.getId();
        dados.cartaoId = cartaoOnlineId;

        // A new repository instance per request; the answer arrives through onObterValoresSuccess
        // or onObterValoresFail.
        new CartaoCreditoRepository().obterValoresVerficacao(dados, this);
    }

    public void confirmarValor(ValorConfirmacaoCobrancaVo valorSelecionado){
        loading.setValue(true);
        Cliente cliente = ApplicationContext.getInstance().getClienteFiel().getCliente();

        ConfirmacaoCobrancaVo dados = new ConfirmacaoCobrancaVo();

        dados.clienteId = cliente.getId();
        dados.cartaoId = cartaoOnlineId;
        // Sends the chosen value in its integer form, as returned by getValueInt, together with
        // the same client and card ids used for the fetch.
        dados.valorSelecionadoInteiro = valorSelecionado.getValueInt();

        new CartaoCreditoRepository().confirmarValorVerificacao(dados, this);
    }

    /**
     * Exposed as MutableLiveData, but the fragment only observes it; all writes happen in the
     * callbacks below.
     */
    public MutableLiveData<StatusGet> observavleValoresConfirmacao(){
        return valoresConfirmacaoMutable;
    }

    public MutableLiveData<StatusConfirmation> observavleConfirmationResult() {
        return confirmationMutable;
    }

    @Override
    public void onObterValoresSuccess(List<ValorConfirmacaoCobrancaVo> valores) {
        // The result is published before loading is cleared, so observers see the values before
        // the loading dialog closes.
        valoresConfirmacaoMutable.setValue(new StatusGet(GET_SUCCESS, valores));
        loading.setValue(false);
    }

    @Override
    public void onObterValoresFail(String message) {
        // The failure message travels in StatusGet.message, and valores stays null.
        valoresConfirmacaoMutable.setValue(new StatusGet(GET_FAIL, message));
        loading.setValue(false);
    }

    @Override
    public void onConfirmarValoresSuccess() {
        // No payload; the fragment only needs the status to move to the next screen.
        confirmationMutable.setValue(new StatusConfirmation(CONFIRMATION_SUCCESS));
        loading.setValue(false);
    }

    @Override
    public void onConfirmarValoresFail(String mensagem) {
        // The repository's message is shown as is in the fragment's failure dialog.
        confirmationMutable.setValue(new StatusConfirmation(CONFIRMATION_FAIL, mensagem));
        loading.setValue(false);
    }
}
