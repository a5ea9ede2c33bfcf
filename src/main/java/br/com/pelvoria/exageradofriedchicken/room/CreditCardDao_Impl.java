/*
 * Implements CreditCardDao on a Room database. Each write reuses a prepared insert or delete
 * statement built once in the constructor, and each runs in its own transaction on __db. The reads
 * map every column of the CreditCard table onto a new CreditCard object. The two list queries
 * return LiveData that re-runs the query whenever the invalidation tracker reports a change to
 * that table. getById runs synchronously on the calling thread and returns null when no row
 * matches.
 */
package br.com.pelvoria.exageradofriedchicken.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class CreditCardDao_Impl implements CreditCardDao {
  /**
   * Single database handle that every adapter, shared statement and query below runs against; each
   * transaction in this class begins and ends on it.
   */
  private final RoomDatabase __db;

  /**
   * Binds all seventeen CreditCard fields as parameters 1 to 17, in the same order as the column
   * list in its INSERT.
   */
  private final EntityInsertionAdapter<CreditCard> __insertionAdapterOfCreditCard;

  /**
   * Deletes by primary key only, so a card whose id matches no stored row deletes nothing and
   * raises no error.
   */
  private final EntityDeletionOrUpdateAdapter<CreditCard> __deletionAdapterOfCreditCard;

  /**
   * Shared statements are compiled once, acquired for each call and handed back in finally so
   * later calls can reuse them.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByIdCartao;

  public CreditCardDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insertion adapter, the deletion adapter and the two shared statements are all created
    // here, so every DAO method works with the same prepared SQL for the life of this object.
    this.__insertionAdapterOfCreditCard = new EntityInsertionAdapter<CreditCard>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL. A card with id 0 is therefore inserted with a
        // NULL id, while id 7 is inserted as 7. OR ABORT makes a constraint violation, such as a
        // duplicate key, abort the statement and throw.
        return "INSERT OR ABORT INTO `CreditCard` (`id`,`idCartao`,`clienteId`,`codigoPagamento`,`descricao`,`nomeImpresso`,`numeroCartao`,`bandeira`,`mesValidade`,`anoValidade`,`tokenCartao`,`tokenIugu`,`tokenLive`,`appName`,`bin`,`cpf`,`ativo`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CreditCard value) {
        // The id is bound without a null check, and its value feeds the nullif(?, 0) above.
        stmt.bindLong(1, value.id);
        // Each nullable field binds SQL NULL when it is null, because bindLong and bindString need
        // a value. Parameter numbers 2 to 16 must stay in step with the column order in
        // createQuery.
        if (value.idCartao == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.idCartao);
        }
        if (value.clienteId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.clienteId);
        }
        if (value.codigoPagamento == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.codigoPagamento);
        }
        if (value.descricao == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.descricao);
        }
        if (value.nomeImpresso == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.nomeImpresso);
        }
        if (value.numeroCartao == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.numeroCartao);
        }
        if (value.bandeira == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.bandeira);
        }
        if (value.mesValidade == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.mesValidade);
        }
        if (value.anoValidade == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.anoValidade);
        }
        if (value.tokenCartao == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.tokenCartao);
        }
        if (value.tokenIugu == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.tokenIugu);
        }
        if (value.tokenLive == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.tokenLive);
        }
        if (value.appName == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.appName);
        }
        if (value.bin == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.bin);
        }
        if (value.cpf == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.cpf);
        }
        final int _tmp;
        // ativo has no NULL form: true is stored as 1 and false as 0, which matches the != 0 test
        // the readers apply.
        _tmp = value.ativo ? 1 : 0;
        stmt.bindLong(17, _tmp);
      }
    };
    this.__deletionAdapterOfCreditCard = new EntityDeletionOrUpdateAdapter<CreditCard>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CreditCard` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CreditCard value) {
        // Only the primary key is bound; every other field of the passed card is ignored.
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CreditCard";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByIdCartao = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on the idCartao column, not on the primary key id that delete() uses.
        final String _query = "DELETE FROM CreditCard where idCartao = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(CreditCard creditCard) {
    // Room precondition check run before every blocking database call in this class.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If OR ABORT throws here, setTransactionSuccessful is skipped, and endTransaction in
      // finally rolls the transaction back.
      __insertionAdapterOfCreditCard.insert(creditCard);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(CreditCard creditCard) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() runs the DELETE for this one entity; no count of deleted rows reaches the caller.
      __deletionAdapterOfCreditCard.handle(creditCard);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released in finally after it
    // ends, so a throw during the delete still returns it for reuse.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // With no WHERE clause this removes every card of every client and app in one transaction.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteByIdCartao(Long idCartao) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByIdCartao.acquire();
    int _argIndex = 1;
    // A null idCartao binds NULL, and `idCartao = NULL` is never true in SQL. So
    // deleteByIdCartao(null) deletes nothing, not even rows whose idCartao is NULL.
    if (idCartao == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, idCartao);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByIdCartao.release(_stmt);
    }
  }

  @Override
  public LiveData<List<CreditCard>> getAll() {
    final String _sql = "SELECT * FROM CreditCard";
    // Zero bind arguments. This query object lives as long as the callable below and goes back to
    // Room's pool only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches the CreditCard table: each insert or delete through this DAO invalidates it, and the
    // callable then re-runs off the main thread while the LiveData has active observers. false
    // means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"CreditCard"}, false, new Callable<List<CreditCard>>() {
      @Override
      public List<CreditCard> call() throws Exception {
        // A fresh cursor is opened on each re-run and closed in finally, while _statement is
        // reused across runs.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name on each run, so the column order of SELECT * does
          // not matter. A missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIdCartao = CursorUtil.getColumnIndexOrThrow(_cursor, "idCartao");
          final int _cursorIndexOfClienteId = CursorUtil.getColumnIndexOrThrow(_cursor, "clienteId");
          final int _cursorIndexOfCodigoPagamento = CursorUtil.getColumnIndexOrThrow(_cursor, "codigoPagamento");
          final int _cursorIndexOfDescricao = CursorUtil.getColumnIndexOrThrow(_cursor, "descricao");
          final int _cursorIndexOfNomeImpresso = CursorUtil.getColumnIndexOrThrow(_cursor, "nomeImpresso");
          final int _cursorIndexOfNumeroCartao = CursorUtil.getColumnIndexOrThrow(_cursor, "numeroCartao");
          final int _cursorIndexOfBandeira = CursorUtil.getColumnIndexOrThrow(_cursor, "bandeira");
          final int _cursorIndexOfMesValidade = CursorUtil.getColumnIndexOrThrow(_cursor, "mesValidade");
          final int _cursorIndexOfAnoValidade = CursorUtil.getColumnIndexOrThrow(_cursor, "anoValidade");
          final int _cursorIndexOfTokenCartao = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenCartao");
          final int _cursorIndexOfTokenIugu = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenIugu");
          final int _cursorIndexOfTokenLive = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenLive");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
          final int _cursorIndexOfBin = CursorUtil.getColumnIndexOrThrow(_cursor, "bin");
          final int _cursorIndexOfCpf = CursorUtil.getColumnIndexOrThrow(_cursor, "cpf");
          final int _cursorIndexOfAtivo = CursorUtil.getColumnIndexOrThrow(_cursor, "ativo");
          // getCount() presizes the list, and an empty table gives an empty list, never null.
          final List<CreditCard> _result = new ArrayList<CreditCard>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CreditCard _item;
            _item = new CreditCard();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            // The Long columns need an explicit isNull check because getLong gives 0 for NULL. The
            // String columns skip it since getString already returns null.
            if (_cursor.isNull(_cursorIndexOfIdCartao)) {
              _item.idCartao = null;
            } else {
              _item.idCartao = _cursor.getLong(_cursorIndexOfIdCartao);
            }
            if (_cursor.isNull(_cursorIndexOfClienteId)) {
              _item.clienteId = null;
            } else {
              _item.clienteId = _cursor.getLong(_cursorIndexOfClienteId);
            }
            _item.codigoPagamento = _cursor.getString(_cursorIndexOfCodigoPagamento);
            _item.descricao = _cursor.getString(_cursorIndexOfDescricao);
            _item.nomeImpresso = _cursor.getString(_cursorIndexOfNomeImpresso);
            _item.numeroCartao = _cursor.getString(_cursorIndexOfNumeroCartao);
            _item.bandeira = _cursor.getString(_cursorIndexOfBandeira);
            _item.mesValidade = _cursor.getString(_cursorIndexOfMesValidade);
            _item.anoValidade = _cursor.getString(_cursorIndexOfAnoValidade);
            _item.tokenCartao = _cursor.getString(_cursorIndexOfTokenCartao);
            _item.tokenIugu = _cursor.getString(_cursorIndexOfTokenIugu);
            _item.tokenLive = _cursor.getString(_cursorIndexOfTokenLive);
            _item.appName = _cursor.getString(_cursorIndexOfAppName);
            _item.bin = _cursor.getString(_cursorIndexOfBin);
            _item.cpf = _cursor.getString(_cursorIndexOfCpf);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAtivo);
            // Any non-zero stored value reads as true, for example 1 gives true and 0 gives false.
            _item.ativo = _tmp != 0;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query goes back to Room's shared pool only when the callable is garbage-collected,
        // because the LiveData may re-run it at any time until then.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<CreditCard>> getAllByClienteAndApp(Long id, String appName) {
    final String _sql = "SELECT * FROM CreditCard WHERE clienteId = ? AND appName = ?";
    // Two placeholders: clienteId is parameter 1 and appName is parameter 2, matching the order in
    // the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // As in deleteByIdCartao, a null id or appName binds NULL, which the = comparison never
    // matches, so observers receive an empty list.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    _argIndex = 2;
    if (appName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appName);
    }
    // Any change to the CreditCard table re-runs this filtered query, even a change to another
    // client's cards, so observers can receive the same list again.
    return __db.getInvalidationTracker().createLiveData(new String[]{"CreditCard"}, false, new Callable<List<CreditCard>>() {
      @Override
      public List<CreditCard> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIdCartao = CursorUtil.getColumnIndexOrThrow(_cursor, "idCartao");
          final int _cursorIndexOfClienteId = CursorUtil.getColumnIndexOrThrow(_cursor, "clienteId");
          final int _cursorIndexOfCodigoPagamento = CursorUtil.getColumnIndexOrThrow(_cursor, "codigoPagamento");
          final int _cursorIndexOfDescricao = CursorUtil.getColumnIndexOrThrow(_cursor, "descricao");
          final int _cursorIndexOfNomeImpresso = CursorUtil.getColumnIndexOrThrow(_cursor, "nomeImpresso");
          final int _cursorIndexOfNumeroCartao = CursorUtil.getColumnIndexOrThrow(_cursor, "numeroCartao");
          final int _cursorIndexOfBandeira = CursorUtil.getColumnIndexOrThrow(_cursor, "bandeira");
          final int _cursorIndexOfMesValidade = CursorUtil.getColumnIndexOrThrow(_cursor, "mesValidade");
          final int _cursorIndexOfAnoValidade = CursorUtil.getColumnIndexOrThrow(_cursor, "anoValidade");
          final int _cursorIndexOfTokenCartao = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenCartao");
          final int _cursorIndexOfTokenIugu = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenIugu");
          final int _cursorIndexOfTokenLive = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenLive");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
          final int _cursorIndexOfBin = CursorUtil.getColumnIndexOrThrow(_cursor, "bin");
          final int _cursorIndexOfCpf = CursorUtil.getColumnIndexOrThrow(_cursor, "cpf");
          final int _cursorIndexOfAtivo = CursorUtil.getColumnIndexOrThrow(_cursor, "ativo");
          // Rows are mapped exactly as in getAll(); both blocks must track the column order bound
          // by the insertion adapter when a column is added or renamed.
          final List<CreditCard> _result = new ArrayList<CreditCard>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CreditCard _item;
            _item = new CreditCard();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfIdCartao)) {
              _item.idCartao = null;
            } else {
              _item.idCartao = _cursor.getLong(_cursorIndexOfIdCartao);
            }
            if (_cursor.isNull(_cursorIndexOfClienteId)) {
              _item.clienteId = null;
            } else {
              _item.clienteId = _cursor.getLong(_cursorIndexOfClienteId);
            }
            _item.codigoPagamento = _cursor.getString(_cursorIndexOfCodigoPagamento);
            _item.descricao = _cursor.getString(_cursorIndexOfDescricao);
            _item.nomeImpresso = _cursor.getString(_cursorIndexOfNomeImpresso);
            _item.numeroCartao = _cursor.getString(_cursorIndexOfNumeroCartao);
            _item.bandeira = _cursor.getString(_cursorIndexOfBandeira);
            _item.mesValidade = _cursor.getString(_cursorIndexOfMesValidade);
            _item.anoValidade = _cursor.getString(_cursorIndexOfAnoValidade);
            _item.tokenCartao = _cursor.getString(_cursorIndexOfTokenCartao);
            _item.tokenIugu = _cursor.getString(_cursorIndexOfTokenIugu);
            _item.tokenLive = _cursor.getString(_cursorIndexOfTokenLive);
            _item.appName = _cursor.getString(_cursorIndexOfAppName);
            _item.bin = _cursor.getString(_cursorIndexOfBin);
            _item.cpf = _cursor.getString(_cursorIndexOfCpf);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAtivo);
            _item.ativo = _tmp != 0;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only on garbage collection, for the same reason as in getAll().
        _statement.release();
      }
    });
  }

  @Override
  public CreditCard getById(Long idCartao) {
    // Unlike the list queries, this runs on the calling thread and blocks until the cursor has
    // been read.
    final String _sql = "SELECT * FROM CreditCard WHERE idCartao = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (idCartao == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, idCartao);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdCartao = CursorUtil.getColumnIndexOrThrow(_cursor, "idCartao");
      final int _cursorIndexOfClienteId = CursorUtil.getColumnIndexOrThrow(_cursor, "clienteId");
      final int _cursorIndexOfCodigoPagamento = CursorUtil.getColumnIndexOrThrow(_cursor, "codigoPagamento");
      final int _cursorIndexOfDescricao = CursorUtil.getColumnIndexOrThrow(_cursor, "descricao");
      final int _cursorIndexOfNomeImpresso = CursorUtil.getColumnIndexOrThrow(_cursor, "nomeImpresso");
      final int _cursorIndexOfNumeroCartao = CursorUtil.getColumnIndexOrThrow(_cursor, "numeroCartao");
      final int _cursorIndexOfBandeira = CursorUtil.getColumnIndexOrThrow(_cursor, "bandeira");
      final int _cursorIndexOfMesValidade = CursorUtil.getColumnIndexOrThrow(_cursor, "mesValidade");
      final int _cursorIndexOfAnoValidade = CursorUtil.getColumnIndexOrThrow(_cursor, "anoValidade");
      final int _cursorIndexOfTokenCartao = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenCartao");
      final int _cursorIndexOfTokenIugu = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenIugu");
      final int _cursorIndexOfTokenLive = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenLive");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
      final int _cursorIndexOfBin = CursorUtil.getColumnIndexOrThrow(_cursor, "bin");
      final int _cursorIndexOfCpf = CursorUtil.getColumnIndexOrThrow(_cursor, "cpf");
      final int _cursorIndexOfAtivo = CursorUtil.getColumnIndexOrThrow(_cursor, "ativo");
      final CreditCard _result;
      // Only the first row is used. If several rows share one idCartao, the rest are ignored, and
      // without an ORDER BY the query does not fix which one comes first.
      if(_cursor.moveToFirst()) {
        _result = new CreditCard();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfIdCartao)) {
          _result.idCartao = null;
        } else {
          _result.idCartao = _cursor.getLong(_cursorIndexOfIdCartao);
        }
        if (_cursor.isNull(_cursorIndexOfClienteId)) {
          _result.clienteId = null;
        } else {
          _result.clienteId = _cursor.getLong(_cursorIndexOfClienteId);
        }
        _result.codigoPagamento = _cursor.getString(_cursorIndexOfCodigoPagamento);
        _result.descricao = _cursor.getString(_cursorIndexOfDescricao);
        _result.nomeImpresso = _cursor.getString(_cursorIndexOfNomeImpresso);
        _result.numeroCartao = _cursor.getString(_cursorIndexOfNumeroCartao);
        _result.bandeira = _cursor.getString(_cursorIndexOfBandeira);
        _result.mesValidade = _cursor.getString(_cursorIndexOfMesValidade);
        _result.anoValidade = _cursor.getString(_cursorIndexOfAnoValidade);
        _result.tokenCartao = _cursor.getString(_cursorIndexOfTokenCartao);
        _result.tokenIugu = _cursor.getString(_cursorIndexOfTokenIugu);
        _result.tokenLive = _cursor.getString(_cursorIndexOfTokenLive);
        _result.appName = _cursor.getString(_cursorIndexOfAppName);
        _result.bin = _cursor.getString(_cursorIndexOfBin);
        _result.cpf = _cursor.getString(_cursorIndexOfCpf);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAtivo);
        _result.ativo = _tmp != 0;
      } else {
        // No match, including a null idCartao, gives null, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after its single run, since no LiveData keeps this query alive.
      _statement.release();
    }
  }
}
