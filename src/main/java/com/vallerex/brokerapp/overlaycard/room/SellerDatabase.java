/*
 * Declares the Room database holding the lead and listing tables at schema version 2, and hands
 * out one shared instance of it per process. getDatabase creates that instance lazily with
 * double-checked locking. The builder registers MIGRATION_1_2 so an existing version-1 file is
 * upgraded in place instead of failing to open.
 */
package com.vallerex.brokerapp.overlaycard.room;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@Database(entities = {LeadEntity.class, ListingEntity.class}, version = 2, exportSchema = false)
public abstract class SellerDatabase extends RoomDatabase {
    // volatile lets a thread that sees a non-null value on the unlocked first check also see the
    // fully built database.
    private static volatile SellerDatabase instance;

    public abstract LeadDao leadDao();
    public abstract ListingDao listingDao();

    public static SellerDatabase getDatabase(Context context) {
        // The second check inside the lock stops two threads that both saw null from each building
        // a database. Only the context from the first successful call is used; later contexts are
        // ignored.
        if (instance == null) {
            synchronized (SellerDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context,
                                    SellerDatabase.class, "seller_database")
                            .addMigrations(MIGRATION_1_2).build();
                }
            }
        }
        return instance;
    }

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            // The column types, NOT NULL on idService, and the primary key must match
            // ListingEntity's fields, or Room will reject the migrated schema when it validates
            // the tables.
            database.execSQL("CREATE TABLE ListingEntity (id INTEGER, apartmentTypeId INTEGER, localityUuid" +
                    " TEXT, idService TEXT NOT NULL, statusUpdatedAt INTEGER, price INTEGER, service TEXT, status TEXT, PRIMARY KEY(idService))");

            // ALTER TABLE adds one column per statement, which is why each new lead column has its
            // own call. Lead rows that already exist get NULL in every added column.
            database.execSQL("ALTER TABLE LeadEntity "
                    + " ADD COLUMN isBlocked INTEGER");
            database.execSQL("ALTER TABLE LeadEntity "
                    + " ADD COLUMN sharedPropertiesIdsRent TEXT");
            database.execSQL("ALTER TABLE LeadEntity "
                    + " ADD COLUMN sharedPropertiesIdsBuy TEXT");

            database.execSQL("ALTER TABLE LeadEntity "
                    + " ADD COLUMN lastPropertySharedTimestampRent INTEGER");
            database.execSQL("ALTER TABLE LeadEntity "
                    + " ADD COLUMN lastPropertySharedTimestampBuy INTEGER");

            database.execSQL("ALTER TABLE LeadEntity "
                    + " ADD COLUMN missedCallSmsCount INTEGER");
            database.execSQL("ALTER TABLE LeadEntity "
                    + " ADD COLUMN matchingPropertiesSmsCount INTEGER");
        }
    };

}
