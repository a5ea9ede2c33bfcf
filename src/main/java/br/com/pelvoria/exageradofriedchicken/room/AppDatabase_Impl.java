/*
 * Concrete AppDatabase returned by Room.databaseBuilder; it creates, validates and opens the
 * single CreditCard table and hands out the DAO. createOpenHelper wires a RoomOpenHelper delegate
 * into the SQLite open helper. On first creation it runs createAllTables and then each registered
 * callback's onCreate, which is where AppDatabase's delete runs. On every open it records the
 * database and starts the invalidation tracker before the callbacks' onOpen. The CREATE statement,
 * the validation map and the CreditCard entity must agree, because opening checks the stored
 * identity hash and the live table layout against them.
 */
package br.com.pelvoria.exageradofriedchicken.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Lazily created by creditCardDao; volatile for its double-checked locking.
  private volatile CreditCardDao _creditCardDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 2 must match the @Database version declared in AppDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column list must match onValidateSchema below; only id and ativo are NOT NULL, and
        // id autoincrements.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CreditCard` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idCartao` INTEGER, `clienteId` INTEGER, `codigoPagamento` TEXT, `descricao` TEXT, `nomeImpresso` TEXT, `numeroCartao` TEXT, `bandeira` TEXT, `mesValidade` TEXT, `anoValidade` TEXT, `tokenCartao` TEXT, `tokenIugu` TEXT, `tokenLive` TEXT, `appName` TEXT, `bin` TEXT, `cpf` TEXT, `ativo` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash so later opens can tell whether the schema changed; it is the
        // same string passed as the first hash after the delegate.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6e650e0f46e42709aaba7c04e2fd608b')");
      }

      // Runs on destructive migration and then notifies each callback; AppDatabase's callback
      // overrides only onCreate.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `CreditCard`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Forwards to the callbacks, which is where AppDatabase's DELETE FROM CreditCard runs on a
      // newly created file.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase and the invalidation tracker are set before the user callbacks run, so a
      // callback's onOpen sees a usable database.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected layout, where each Column gives name, type, NOT NULL flag and
      // primary-key position; for example, id is INTEGER, not null, position 1, and every other
      // column has position 0. TableInfo.read loads the live table, and any difference fails
      // validation with both layouts in the message.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsCreditCard = new HashMap<String, TableInfo.Column>(17);
        _columnsCreditCard.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCreditCard.put("idCartao", new TableInfo.Column("idCartao", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCreditCard.put("clienteId", new TableInfo.Column("clienteId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCreditCard.put("codigoPagamento", new TableInfo.Column("codigoPagamento", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCreditCard.put("descricao", new TableInfo.Column("descricao", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCreditCard.put("nomeImpresso", new TableInfo.Column("nomeImpresso", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCreditCard.put("numeroCartao", new TableInfo.Column("numeroCartao", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCreditCard.put("bandeira", new TableInfo.Column("bandeira", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCreditCard.put("mesValidade", new TableInfo.Column("mesValidade", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCreditCard.put("anoValidade", new TableInfo.Column("anoValidade", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCreditCard.put("tokenCartao", new TableInfo.Column("tokenCartao", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCreditCard.put("tokenIugu", new TableInfo.Column("tokenIugu", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCreditCard.put("tokenLive", new TableInfo.Column("tokenLive", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCreditCard.put("appName", new TableInfo.Column("appName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCreditCard.put("bin", new TableInfo.Column("bin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCreditCard.put("cpf", new TableInfo.Column("cpf", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCreditCard.put("ativo", new TableInfo.Column("ativo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCreditCard = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCreditCard = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCreditCard = new TableInfo("CreditCard", _columnsCreditCard, _foreignKeysCreditCard, _indicesCreditCard);
        final TableInfo _existingCreditCard = TableInfo.read(_db, "CreditCard");
        if (! _infoCreditCard.equals(_existingCreditCard)) {
          return new RoomOpenHelper.ValidationResult(false, "CreditCard(br.com.pelvoria.exageradofriedchicken.room.CreditCard).\n"
                  + " Expected:\n" + _infoCreditCard + "\n"
                  + " Found:\n" + _existingCreditCard);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6e650e0f46e42709aaba7c04e2fd608b", "01c4ff525ba03a9c15a6312db0f67b19");
    // The file name comes from configuration, which is "CreditCard" as passed to
    // Room.databaseBuilder.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Tracks the CreditCard table so the LiveData queries in CreditCardDao re-run after writes to
    // it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CreditCard");
  }

  // Throws on the main thread. It deletes all rows in one transaction, then checkpoints the
  // write-ahead log and runs VACUUM only when no outer transaction is open, since SQLite cannot
  // VACUUM inside one.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CreditCard`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked locking: the fast path skips synchronization once the DAO exists, and the
  // second null check under the lock stops two threads from creating two instances.
  @Override
  public CreditCardDao creditCardDao() {
    if (_creditCardDao != null) {
      return _creditCardDao;
    } else {
      synchronized(this) {
        if(_creditCardDao == null) {
          _creditCardDao = new CreditCardDao_Impl(this);
        }
        return _creditCardDao;
      }
    }
  }
}
