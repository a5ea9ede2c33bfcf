package br.com.pelvoria.exageradofriedchicken.room;

import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Gives the view model one entry point to the card DAO. Reads return observable LiveData and
 * writes are queued on the shared database executor.
 */
public class CreditCardRepository {

    private final CreditCardDao mCreditCardDao;
    private LiveData<List<CreditCard>> mCreditCard;

    CreditCardRepository(Application application) {
        AppDatabase db = AppDatabase.getDatabase(application);
        mCreditCardDao = db.creditCardDao();
    }

    // Room executes all queries on a separate thread.
    // Observed LiveData will notify the observer when the data has changed.
    LiveData<List<CreditCard>> getAllCards() {
        return mCreditCardDao.getAll();
    }

    LiveData<List<CreditCard>> getAllByClienteAndApp(Long idcliente, String appName){
        return mCreditCardDao.getAllByClienteAndApp(idcliente, appName);
    }

    // Writes are dispatched to the database executor, off the main thread.
    void insert(CreditCard card) {
        // The call returns before the insert runs, and any exception stays on the executor thread.
        // Callers learn of the new row only through the observed LiveData.
        AppDatabase.databaseWriteExecutor.execute(() -> {
            mCreditCardDao.insert(card);
        });
    }

    void deleteByIdCartao(Long idCartao){
        // Queued on the same executor as insert. Whether an insert and a delete run in the order
        // they were submitted depends on that executor.
        AppDatabase.databaseWriteExecutor.execute(() -> {
            mCreditCardDao.deleteByIdCartao(idCartao);
        });
    }
}
