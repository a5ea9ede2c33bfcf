/*
 * Room queries for the CreditCard table, implemented by CreditCardDao_Impl and obtained from
 * AppDatabase.creditCardDao.
 */
package br.com.pelvoria.exageradofriedchicken.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CreditCardDao {

    /**
     * REPLACE means a card whose id already exists overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CreditCard CreditCard);

    @Query("DELETE FROM CreditCard where idCartao = :idCartao")
    void deleteByIdCartao(Long idCartao);

    @Query("DELETE FROM CreditCard")
    void deleteAll();

    @Delete
    void delete(CreditCard CreditCard);

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * from CreditCard WHERE id = :id Limit 1")
    CreditCard getById(Long id);

    /**
     * A null clienteId or appName matches no row, since SQL = never equals NULL.
     */
    @Query("SELECT * from CreditCard WHERE clienteId = :clienteId AND appName = :appName")
    LiveData<List<CreditCard>> getAllByClienteAndApp(Long clienteId, String appName);

    @Query("SELECT * from CreditCard ORDER BY CreditCard.descricao")
    LiveData<List<CreditCard>> getAll();
}
