/*
 * Declares the Room database for the CreditCard table and hands out one lazily created,
 * process-wide instance through getDatabase.
 */
package br.com.pelvoria.exageradofriedchicken.room;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Version 2 combined with fallbackToDestructiveMigration below: a schema version change with no
 * migration drops and recreates the table, losing stored cards.
 */
@Database(entities = {CreditCard.class}, version = 2, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract CreditCardDao creditCardDao();

    // volatile so the double-checked locking in getDatabase publishes a fully built instance to
    // other threads.
    private static volatile AppDatabase INSTANCE;
    private static final int NUMBER_OF_THREADS = 4;
    // Shared pool for database writes, which keeps them off the main thread, where Room rejects
    // queries by default.
    static final ExecutorService databaseWriteExecutor =
            Executors.newFixedThreadPool(NUMBER_OF_THREADS);

    static AppDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    // Built from the application context, so the singleton holds that rather than
                    // the caller's context.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, "CreditCard")
                            .addCallback(sRoomDatabaseCallback)
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    private static final RoomDatabase.Callback sRoomDatabaseCallback =
            new RoomDatabase.Callback() {

                @Override
                public void onCreate(@NonNull SupportSQLiteDatabase db) {
                    super.onCreate(db);
                    // Runs when the file is first created, on the opening thread, so it cannot
                    // wipe the card whose insert opened the database.
                    db.execSQL("DELETE FROM CreditCard");
                }
            };
}
