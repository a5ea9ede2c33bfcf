/*
 * Gives the UI access to the saved cards through a CreditCardRepository. Reads are limited to the
 * current client and a fixed app name, and inserts and deletes pass straight through.
 */
package br.com.pelvoria.exageradofriedchicken.room;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;

import java.util.List;

public class CreditCardViewModel extends AndroidViewModel {

    private final CreditCardRepository mRepository;
    private LiveData<List<CreditCard>> mAllCreditCards;



    public CreditCardViewModel (Application application) {
        super(application);
        mRepository = new CreditCardRepository(application);
    }

    public LiveData<List<CreditCard>> getAll() {

        // Each getAll() call builds a new LiveData for whichever client ApplicationContext holds
        // at that moment.
        Long idcliente = ApplicationContext.getInstance().getClienteFiel().getCliente().getId();

        return mRepository.getAllByClienteAndApp(idcliente, "exagerado");
    }

    public void deleteByIdCartao(Long idCartao){mRepository.deleteByIdCartao(idCartao);}

    public void insert(CreditCard card) {
        mRepository.insert(card);
    }
}
