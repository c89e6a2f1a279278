/*
 * Stores trips and their GPS fixes in SQLite through Room: TripEntity maps to the trips table and
 * GpsFixEntity to gps_fixes. Columns are listed in one fixed order, and the insert, update and
 * read code all follow that order. The constructor prepares the insert, update, archive and delete
 * statements once, and each write method runs one of them inside its own transaction on Room's
 * coroutine dispatcher. recordFix instead runs the interface's default body in one enclosing
 * transaction. One-shot reads are cancellable suspending queries, and the observe methods return
 * Flows that re-run their query after each committed write to the table they watch.
 */
package in.alvedex.core.database.trip;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * These suppress unchecked and deprecation compiler warnings for the whole class and have no
 * effect at run time.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TripDao_Impl implements TripDao {
  // The one database that every adapter, shared statement and query below is bound to. It opens
  // and ends each transaction, and it tracks the table invalidation that drives the Flow-returning
  // queries.
  private final RoomDatabase __db;

  // Plain trip insert used by insert. Its OR ABORT conflict clause makes a second row with an
  // existing id fail with a constraint error instead of replacing the stored trip.
  private final EntityInsertionAdapter<TripEntity> __insertionAdapterOfTripEntity;

  // Inserts one GPS fix row and is used only by insertFix, which hands the key of the new row back
  // to its caller.
  private final EntityInsertionAdapter<GpsFixEntity> __insertionAdapterOfGpsFixEntity;

  // A second trip insert adapter that differs from the first only in its conflict clause. OR
  // IGNORE skips a row whose id already exists and leaves the stored trip untouched.
  private final EntityInsertionAdapter<TripEntity> __insertionAdapterOfTripEntity_1;

  // Full-row trip update matched on id, used by update. It rewrites all forty columns of the
  // matching row, not just the ones that changed.
  private final EntityDeletionOrUpdateAdapter<TripEntity> __updateAdapterOfTripEntity;

  // Reusable compiled statement for archiveOlderThan. The acquire and release calls let repeated
  // archive calls share one prepared statement rather than compiling the SQL each time.
  private final SharedSQLiteStatement __preparedStmtOfArchiveOlderThan;

  // Reusable compiled statement for deleteOlderThan, shared across calls in the same acquire and
  // release pattern.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

  // Reusable compiled statement for deleteAll. It takes no parameters, so nothing is ever bound to
  // it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds each adapter and shared statement once against the given database. Every later write
  // reuses these objects, so they must not hold per-call state beyond what is bound and released
  // inside a single call.
  public TripDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTripEntity = new EntityInsertionAdapter<TripEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Column list and placeholders pair up by position: placeholder n receives bind index n in
        // bind below. Adding or reordering a column means changing the column list, the
        // placeholder count (forty here) and every bind call together, and doing the same in the
        // OR IGNORE and update adapters.
        return "INSERT OR ABORT INTO `trips` (`id`,`status`,`fare_mode`,`rate_per_km`,`hourly_rate`,`booked_hours`,`customer`,`vehicle_body`,`vehicle_plate`,`starting_point`,`note`,`started_at_ms`,`clock_at_ms`,`stopped_at_ms`,`billed_meters`,`ghost_meters`,`elapsed_ms`,`pause_ms`,`waiting_charge_on`,`last_lat`,`last_lon`,`last_accuracy_m`,`last_fix_at_ms`,`last_speed_kmh`,`gps_ok`,`online`,`drop_point`,`invoiced`,`fare_paise`,`lines_json`,`invoice_number`,`visibility`,`client_updated_at_ms`,`server_updated_at`,`meta`,`pickup_full`,`drop_full`,`picked_up_label`,`dropped_label`,`map_chip`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies every property of the trip into its placeholder. Non-null properties bind directly,
      // while nullable ones go through an explicit null check and bindNull, because the primitive
      // bind methods take no null. Booleans are stored as the integers 1 or 0.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TripEntity entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getStatus());
        statement.bindString(3, entity.getFareMode());
        statement.bindLong(4, entity.getRatePerKm());
        statement.bindLong(5, entity.getHourlyRate());
        statement.bindLong(6, entity.getBookedHours());
        statement.bindString(7, entity.getCustomer());
        statement.bindString(8, entity.getVehicleBody());
        statement.bindString(9, entity.getVehiclePlate());
        statement.bindString(10, entity.getStartingPoint());
        statement.bindString(11, entity.getNote());
        statement.bindLong(12, entity.getStartedAtMs());
        statement.bindLong(13, entity.getClockAtMs());
        // stopped_at_ms is stored as NULL when the entity has no stop time. archiveOlderThan and
        // deleteOlderThan both skip rows where it is NULL, so such trips survive those cleanups.
        if (entity.getStoppedAtMs() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getStoppedAtMs());
        }
        statement.bindDouble(15, entity.getBilledMeters());
        statement.bindDouble(16, entity.getGhostMeters());
        statement.bindLong(17, entity.getElapsedMs());
        statement.bindLong(18, entity.getPauseMs());
        // Boolean columns are stored as integers, with true binding 1 and false binding 0. The
        // read paths below turn any nonzero value back into true.
        final int _tmp = entity.getWaitingChargeOn() ? 1 : 0;
        statement.bindLong(19, _tmp);
        // The last position fields are nullable and stored as NULL when absent. The read paths
        // check isNull before reading them, so a trip with no fix yet returns null coordinates
        // rather than numbers.
        if (entity.getLastLat() == null) {
          statement.bindNull(20);
        } else {
          statement.bindDouble(20, entity.getLastLat());
        }
        if (entity.getLastLon() == null) {
          statement.bindNull(21);
        } else {
          statement.bindDouble(21, entity.getLastLon());
        }
        if (entity.getLastAccuracyM() == null) {
          statement.bindNull(22);
        } else {
          statement.bindDouble(22, entity.getLastAccuracyM());
        }
        if (entity.getLastFixAtMs() == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, entity.getLastFixAtMs());
        }
        // last_speed_kmh has no NULL state and is always bound as a whole number, unlike the
        // coordinate and accuracy fields around it.
        statement.bindLong(24, entity.getLastSpeedKmh());
        final int _tmp_1 = entity.getGpsOk() ? 1 : 0;
        statement.bindLong(25, _tmp_1);
        final int _tmp_2 = entity.getOnline() ? 1 : 0;
        statement.bindLong(26, _tmp_2);
        statement.bindString(27, entity.getDropPoint());
        final int _tmp_3 = entity.getInvoiced() ? 1 : 0;
        statement.bindLong(28, _tmp_3);
        statement.bindLong(29, entity.getFarePaise());
        statement.bindString(30, entity.getLinesJson());
        // invoice_number and server_updated_at are the only nullable text columns. Both bind NULL
        // when unset and read back as null.
        if (entity.getInvoiceNumber() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getInvoiceNumber());
        }
        statement.bindString(32, entity.getVisibility());
        statement.bindLong(33, entity.getClientUpdatedAtMs());
        if (entity.getServerUpdatedAt() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getServerUpdatedAt());
        }
        statement.bindString(35, entity.getMeta());
        statement.bindString(36, entity.getPickupFull());
        statement.bindString(37, entity.getDropFull());
        statement.bindString(38, entity.getPickedUpLabel());
        statement.bindString(39, entity.getDroppedLabel());
        statement.bindString(40, entity.getMapChip());
      }
    };
    // Adapter for fix rows. Each insert through it invalidates gps_fixes, which makes
    // observeAcceptedPath and observeLatestFix re-run and emit again.
    this.__insertionAdapterOfGpsFixEntity = new EntityInsertionAdapter<GpsFixEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL and lets SQLite pick the key, which
        // insertAndReturnId then hands back. A nonzero id is stored exactly as given, and the
        // insert aborts if that key is already taken.
        return "INSERT OR ABORT INTO `gps_fixes` (`id`,`trip_id`,`epoch_ms`,`latitude`,`longitude`,`accuracy_m`,`speed_mps`,`accepted`,`reject_reason`,`billed_delta_m`,`ghost_delta_m`,`phase`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final GpsFixEntity entity) {
        // The raw id is bound here unchanged; the nullif in the query, not this code, decides
        // whether the value is kept or replaced.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getTripId());
        statement.bindLong(3, entity.getEpochMs());
        statement.bindDouble(4, entity.getLatitude());
        statement.bindDouble(5, entity.getLongitude());
        statement.bindDouble(6, entity.getAccuracyM());
        // speed_mps and reject_reason are nullable and bind NULL when unset. fixesFor and
        // lastAcceptedFix check isNull before reading them, so null survives the round trip.
        if (entity.getSpeedMps() == null) {
          statement.bindNull(7);
        } else {
          statement.bindDouble(7, entity.getSpeedMps());
        }
        // accepted is stored as 1 or 0. observeAcceptedPath and lastAcceptedFix filter on accepted
        // = 1, so only fixes bound with true appear in them.
        final int _tmp = entity.getAccepted() ? 1 : 0;
        statement.bindLong(8, _tmp);
        if (entity.getRejectReason() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getRejectReason());
        }
        statement.bindDouble(10, entity.getBilledDeltaM());
        statement.bindDouble(11, entity.getGhostDeltaM());
        // phase is bound as text and read back as stored; nothing here checks its value.
        statement.bindString(12, entity.getPhase());
      }
    };
    // OR IGNORE twin of the first trip adapter. Its bind body must stay identical to the first
    // one, since both write the same forty columns in the same order.
    this.__insertionAdapterOfTripEntity_1 = new EntityInsertionAdapter<TripEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Same column list and placeholder count as the OR ABORT query; only the conflict clause
        // differs.
        return "INSERT OR IGNORE INTO `trips` (`id`,`status`,`fare_mode`,`rate_per_km`,`hourly_rate`,`booked_hours`,`customer`,`vehicle_body`,`vehicle_plate`,`starting_point`,`note`,`started_at_ms`,`clock_at_ms`,`stopped_at_ms`,`billed_meters`,`ghost_meters`,`elapsed_ms`,`pause_ms`,`waiting_charge_on`,`last_lat`,`last_lon`,`last_accuracy_m`,`last_fix_at_ms`,`last_speed_kmh`,`gps_ok`,`online`,`drop_point`,`invoiced`,`fare_paise`,`lines_json`,`invoice_number`,`visibility`,`client_updated_at_ms`,`server_updated_at`,`meta`,`pickup_full`,`drop_full`,`picked_up_label`,`dropped_label`,`map_chip`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Same binding order as the OR ABORT adapter, running from id at index 1 to map_chip at
      // index 40.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TripEntity entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getStatus());
        statement.bindString(3, entity.getFareMode());
        statement.bindLong(4, entity.getRatePerKm());
        statement.bindLong(5, entity.getHourlyRate());
        statement.bindLong(6, entity.getBookedHours());
        statement.bindString(7, entity.getCustomer());
        statement.bindString(8, entity.getVehicleBody());
        statement.bindString(9, entity.getVehiclePlate());
        statement.bindString(10, entity.getStartingPoint());
        statement.bindString(11, entity.getNote());
        statement.bindLong(12, entity.getStartedAtMs());
        statement.bindLong(13, entity.getClockAtMs());
        if (entity.getStoppedAtMs() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getStoppedAtMs());
        }
        statement.bindDouble(15, entity.getBilledMeters());
        statement.bindDouble(16, entity.getGhostMeters());
        statement.bindLong(17, entity.getElapsedMs());
        statement.bindLong(18, entity.getPauseMs());
        final int _tmp = entity.getWaitingChargeOn() ? 1 : 0;
        statement.bindLong(19, _tmp);
        if (entity.getLastLat() == null) {
          statement.bindNull(20);
        } else {
          statement.bindDouble(20, entity.getLastLat());
        }
        if (entity.getLastLon() == null) {
          statement.bindNull(21);
        } else {
          statement.bindDouble(21, entity.getLastLon());
        }
        if (entity.getLastAccuracyM() == null) {
          statement.bindNull(22);
        } else {
          statement.bindDouble(22, entity.getLastAccuracyM());
        }
        if (entity.getLastFixAtMs() == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, entity.getLastFixAtMs());
        }
        statement.bindLong(24, entity.getLastSpeedKmh());
        final int _tmp_1 = entity.getGpsOk() ? 1 : 0;
        statement.bindLong(25, _tmp_1);
        final int _tmp_2 = entity.getOnline() ? 1 : 0;
        statement.bindLong(26, _tmp_2);
        statement.bindString(27, entity.getDropPoint());
        final int _tmp_3 = entity.getInvoiced() ? 1 : 0;
        statement.bindLong(28, _tmp_3);
        statement.bindLong(29, entity.getFarePaise());
        statement.bindString(30, entity.getLinesJson());
        if (entity.getInvoiceNumber() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getInvoiceNumber());
        }
        statement.bindString(32, entity.getVisibility());
        statement.bindLong(33, entity.getClientUpdatedAtMs());
        if (entity.getServerUpdatedAt() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getServerUpdatedAt());
        }
        statement.bindString(35, entity.getMeta());
        statement.bindString(36, entity.getPickupFull());
        statement.bindString(37, entity.getDropFull());
        statement.bindString(38, entity.getPickedUpLabel());
        statement.bindString(39, entity.getDroppedLabel());
        statement.bindString(40, entity.getMapChip());
      }
    };
    // Update adapter used by update. Each handle call binds one trip and runs the statement once,
    // returning the number of rows changed.
    this.__updateAdapterOfTripEntity = new EntityDeletionOrUpdateAdapter<TripEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Sets every column, id included, and matches on id. That takes forty-one parameters:
        // forty for the SET list and one more for the WHERE clause.
        return "UPDATE OR ABORT `trips` SET `id` = ?,`status` = ?,`fare_mode` = ?,`rate_per_km` = ?,`hourly_rate` = ?,`booked_hours` = ?,`customer` = ?,`vehicle_body` = ?,`vehicle_plate` = ?,`starting_point` = ?,`note` = ?,`started_at_ms` = ?,`clock_at_ms` = ?,`stopped_at_ms` = ?,`billed_meters` = ?,`ghost_meters` = ?,`elapsed_ms` = ?,`pause_ms` = ?,`waiting_charge_on` = ?,`last_lat` = ?,`last_lon` = ?,`last_accuracy_m` = ?,`last_fix_at_ms` = ?,`last_speed_kmh` = ?,`gps_ok` = ?,`online` = ?,`drop_point` = ?,`invoiced` = ?,`fare_paise` = ?,`lines_json` = ?,`invoice_number` = ?,`visibility` = ?,`client_updated_at_ms` = ?,`server_updated_at` = ?,`meta` = ?,`pickup_full` = ?,`drop_full` = ?,`picked_up_label` = ?,`dropped_label` = ?,`map_chip` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TripEntity entity) {
        // Indexes 1 to 40 follow the SET list, which uses the same column order as the insert
        // queries.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getStatus());
        statement.bindString(3, entity.getFareMode());
        statement.bindLong(4, entity.getRatePerKm());
        statement.bindLong(5, entity.getHourlyRate());
        statement.bindLong(6, entity.getBookedHours());
        statement.bindString(7, entity.getCustomer());
        statement.bindString(8, entity.getVehicleBody());
        statement.bindString(9, entity.getVehiclePlate());
        statement.bindString(10, entity.getStartingPoint());
        statement.bindString(11, entity.getNote());
        statement.bindLong(12, entity.getStartedAtMs());
        statement.bindLong(13, entity.getClockAtMs());
        if (entity.getStoppedAtMs() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getStoppedAtMs());
        }
        statement.bindDouble(15, entity.getBilledMeters());
        statement.bindDouble(16, entity.getGhostMeters());
        statement.bindLong(17, entity.getElapsedMs());
        statement.bindLong(18, entity.getPauseMs());
        final int _tmp = entity.getWaitingChargeOn() ? 1 : 0;
        statement.bindLong(19, _tmp);
        if (entity.getLastLat() == null) {
          statement.bindNull(20);
        } else {
          statement.bindDouble(20, entity.getLastLat());
        }
        if (entity.getLastLon() == null) {
          statement.bindNull(21);
        } else {
          statement.bindDouble(21, entity.getLastLon());
        }
        if (entity.getLastAccuracyM() == null) {
          statement.bindNull(22);
        } else {
          statement.bindDouble(22, entity.getLastAccuracyM());
        }
        if (entity.getLastFixAtMs() == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, entity.getLastFixAtMs());
        }
        statement.bindLong(24, entity.getLastSpeedKmh());
        final int _tmp_1 = entity.getGpsOk() ? 1 : 0;
        statement.bindLong(25, _tmp_1);
        final int _tmp_2 = entity.getOnline() ? 1 : 0;
        statement.bindLong(26, _tmp_2);
        statement.bindString(27, entity.getDropPoint());
        final int _tmp_3 = entity.getInvoiced() ? 1 : 0;
        statement.bindLong(28, _tmp_3);
        statement.bindLong(29, entity.getFarePaise());
        statement.bindString(30, entity.getLinesJson());
        if (entity.getInvoiceNumber() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getInvoiceNumber());
        }
        statement.bindString(32, entity.getVisibility());
        statement.bindLong(33, entity.getClientUpdatedAtMs());
        if (entity.getServerUpdatedAt() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getServerUpdatedAt());
        }
        statement.bindString(35, entity.getMeta());
        statement.bindString(36, entity.getPickupFull());
        statement.bindString(37, entity.getDropFull());
        statement.bindString(38, entity.getPickedUpLabel());
        statement.bindString(39, entity.getDroppedLabel());
        statement.bindString(40, entity.getMapChip());
        // Index 41 feeds WHERE id = ? with the same value bound at index 1, so this path never
        // changes a trip's key. A trip whose id has no stored row changes nothing and raises no
        // error.
        statement.bindString(41, entity.getId());
      }
    };
    // Shared statement for archiveOlderThan, taking one parameter: the cutoff in milliseconds.
    this.__preparedStmtOfArchiveOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Moves a trip to archived only when it is stopped, still active, and has a stop time
        // strictly before the cutoff. With cutoff 1000, a stopped trip at 999 is archived, one at
        // 1000 is kept, and an already archived trip is left alone. Repeating the call with the
        // same cutoff therefore changes nothing more.
        final String _query = "\n"
                + "        UPDATE trips SET visibility = 'archived'\n"
                + "        WHERE status = 'stopped' AND visibility = 'active'\n"
                + "          AND stopped_at_ms IS NOT NULL AND stopped_at_ms < ?\n"
                + "        ";
        return _query;
      }
    };
    // Shared statement for deleteOlderThan, again with a single cutoff parameter.
    this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Unlike the archive query, this ignores status and visibility: any trip with a stop time
        // before the cutoff is removed, archived or not. Trips with a NULL stop time always
        // remain. With cutoff 1000, a trip stopped at 500 is deleted whatever its visibility.
        final String _query = "DELETE FROM trips WHERE stopped_at_ms IS NOT NULL AND stopped_at_ms < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes every row of trips and names no other table.
        final String _query = "DELETE FROM trips";
        return _query;
      }
    };
  }

  // Inserts a new trip on Room's write path. If a trip with the same id exists, OR ABORT throws a
  // constraint exception out of call, and the transaction is rolled back. The exception then
  // reaches the suspended caller.
  @Override
  public Object insert(final TripEntity trip, final Continuation<? super Unit> $completion) {
    // The true flag routes the callable to Room's transaction dispatcher rather than its query
    // dispatcher. The explicit begin and end below then wrap the single insert.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The transaction is begun before the write and ended in finally, so it closes on every
        // exit path, including an exception from the insert.
        __db.beginTransaction();
        try {
          __insertionAdapterOfTripEntity.insert(trip);
          // Marked successful only after the insert returns. If insert throws, this line is
          // skipped and endTransaction rolls the write back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Commits when the transaction was marked successful and rolls back otherwise.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Inserts one fix and returns its row key. With id 0, SQLite chooses the key, and this method
  // does not write it back into the entity. A caller needing the stored id must use the returned
  // value.
  @Override
  public Object insertFix(final GpsFixEntity fix, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnId yields the new row key. A conflict on an explicit nonzero id throws
          // here instead of returning a value.
          final Long _result = __insertionAdapterOfGpsFixEntity.insertAndReturnId(fix);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Inserts a trip unless one with the same id exists, returning the new rowid on success or -1
  // when the row was ignored. For example, inserting trip a twice gives a rowid and then -1, and
  // the stored row keeps its first values.
  @Override
  public Object insertOrIgnore(final TripEntity trip, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Uses the OR IGNORE adapter, so a conflict does not throw, and the transaction still
          // commits with no rows changed.
          final Long _result = __insertionAdapterOfTripEntity_1.insertAndReturnId(trip);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Rewrites the stored row whose id matches the trip. When no row matches, nothing changes and no
  // error is raised, because the row count from handle is not returned.
  @Override
  public Object update(final TripEntity trip, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds all forty-one parameters from this one entity and returns the number of
          // updated rows, which is dropped here.
          __updateAdapterOfTripEntity.handle(trip);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Runs the interface's default recordFix inside a single transaction.
  @Override
  public Object recordFix(final TripEntity trip, final GpsFixEntity fix,
      final Continuation<? super Unit> $completion) {
    // withTransaction suspends until it holds a transaction, then runs the default body with this
    // instance, so the DAO calls the body makes land on the methods here. Those calls join the
    // active transaction instead of opening their own. An exception anywhere in the body rolls all
    // of its writes back together.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> TripDao.DefaultImpls.recordFix(TripDao_Impl.this, trip, fix, __cont), $completion);
  }

  // Archives stopped, active trips whose stop time is before cutoffMs, under the rules in the
  // shared statement's SQL. The number of archived rows is not returned.
  @Override
  public Object archiveOlderThan(final long cutoffMs, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // acquire hands out the shared compiled statement. The release in the outer finally must
        // follow every acquire so the next call can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfArchiveOlderThan.acquire();
        int _argIndex = 1;
        // The cutoff is the statement's only parameter and is bound before the transaction begins.
        _stmt.bindLong(_argIndex, cutoffMs);
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete runs the UPDATE and returns the count of archived rows, which is
            // dropped.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Runs even when the update or the transaction throws, returning the statement for reuse
          // by the next call.
          __preparedStmtOfArchiveOlderThan.release(_stmt);
        }
      }
    }, $completion);
  }

  // Deletes trips stopped before cutoffMs regardless of status or visibility. Trips with no stop
  // time are kept.
  @Override
  public Object deleteOlderThan(final long cutoffMs, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan.acquire();
        int _argIndex = 1;
        // Binds the cutoff to the statement's single placeholder.
        _stmt.bindLong(_argIndex, cutoffMs);
        try {
          __db.beginTransaction();
          try {
            // Runs the DELETE inside the transaction; the deleted row count is dropped.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Releases the shared statement on every path, as in archiveOlderThan.
          __preparedStmtOfDeleteOlderThan.release(_stmt);
        }
      }
    }, $completion);
  }

  // Empties trips in one transaction. It takes no arguments, so nothing is bound before running.
  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            // The deletion invalidates trips once it commits, so active observeOpen and
            // observeHistory flows re-run and emit null and an empty list.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Released in finally like the other shared statements, even when the delete throws.
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  // Emits the open trip, meaning one whose status is active or paused, or null when there is none.
  // It emits again after any committed change to trips.
  @Override
  public Flow<TripEntity> observeOpen() {
    // LIMIT 1 makes this a single-row read. The query has no ORDER BY, so when several rows match,
    // SQLite decides which one comes back.
    final String _sql = "SELECT * FROM trips WHERE status IN ('active', 'paused') LIMIT 1";
    // Acquired with zero bind arguments. The same query object is reused every time the flow
    // re-runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list tells Room which writes invalidate this flow. Only trips is named, so
    // inserting GPS fixes does not re-run it. The false flag keeps the read outside a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"trips"}, new Callable<TripEntity>() {
      @Override
      @Nullable
      public TripEntity call() throws Exception {
        // Each run opens a fresh cursor over the current rows, with no transaction and no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run. getColumnIndexOrThrow throws if a
          // column is missing from the result, so the table must keep every column the entity
          // constructor needs.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFareMode = CursorUtil.getColumnIndexOrThrow(_cursor, "fare_mode");
          final int _cursorIndexOfRatePerKm = CursorUtil.getColumnIndexOrThrow(_cursor, "rate_per_km");
          final int _cursorIndexOfHourlyRate = CursorUtil.getColumnIndexOrThrow(_cursor, "hourly_rate");
          final int _cursorIndexOfBookedHours = CursorUtil.getColumnIndexOrThrow(_cursor, "booked_hours");
          final int _cursorIndexOfCustomer = CursorUtil.getColumnIndexOrThrow(_cursor, "customer");
          final int _cursorIndexOfVehicleBody = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_body");
          final int _cursorIndexOfVehiclePlate = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_plate");
          final int _cursorIndexOfStartingPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "starting_point");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfStartedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "started_at_ms");
          final int _cursorIndexOfClockAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "clock_at_ms");
          final int _cursorIndexOfStoppedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "stopped_at_ms");
          final int _cursorIndexOfBilledMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "billed_meters");
          final int _cursorIndexOfGhostMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "ghost_meters");
          final int _cursorIndexOfElapsedMs = CursorUtil.getColumnIndexOrThrow(_cursor, "elapsed_ms");
          final int _cursorIndexOfPauseMs = CursorUtil.getColumnIndexOrThrow(_cursor, "pause_ms");
          final int _cursorIndexOfWaitingChargeOn = CursorUtil.getColumnIndexOrThrow(_cursor, "waiting_charge_on");
          final int _cursorIndexOfLastLat = CursorUtil.getColumnIndexOrThrow(_cursor, "last_lat");
          final int _cursorIndexOfLastLon = CursorUtil.getColumnIndexOrThrow(_cursor, "last_lon");
          final int _cursorIndexOfLastAccuracyM = CursorUtil.getColumnIndexOrThrow(_cursor, "last_accuracy_m");
          final int _cursorIndexOfLastFixAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "last_fix_at_ms");
          final int _cursorIndexOfLastSpeedKmh = CursorUtil.getColumnIndexOrThrow(_cursor, "last_speed_kmh");
          final int _cursorIndexOfGpsOk = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_ok");
          final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "online");
          final int _cursorIndexOfDropPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "drop_point");
          final int _cursorIndexOfInvoiced = CursorUtil.getColumnIndexOrThrow(_cursor, "invoiced");
          final int _cursorIndexOfFarePaise = CursorUtil.getColumnIndexOrThrow(_cursor, "fare_paise");
          final int _cursorIndexOfLinesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "lines_json");
          final int _cursorIndexOfInvoiceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_number");
          final int _cursorIndexOfVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "visibility");
          final int _cursorIndexOfClientUpdatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "client_updated_at_ms");
          final int _cursorIndexOfServerUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "server_updated_at");
          final int _cursorIndexOfMeta = CursorUtil.getColumnIndexOrThrow(_cursor, "meta");
          final int _cursorIndexOfPickupFull = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_full");
          final int _cursorIndexOfDropFull = CursorUtil.getColumnIndexOrThrow(_cursor, "drop_full");
          final int _cursorIndexOfPickedUpLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "picked_up_label");
          final int _cursorIndexOfDroppedLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dropped_label");
          final int _cursorIndexOfMapChip = CursorUtil.getColumnIndexOrThrow(_cursor, "map_chip");
          final TripEntity _result;
          // An empty result means no open trip and yields null rather than an exception.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpFareMode;
            _tmpFareMode = _cursor.getString(_cursorIndexOfFareMode);
            final long _tmpRatePerKm;
            _tmpRatePerKm = _cursor.getLong(_cursorIndexOfRatePerKm);
            final long _tmpHourlyRate;
            _tmpHourlyRate = _cursor.getLong(_cursorIndexOfHourlyRate);
            final int _tmpBookedHours;
            _tmpBookedHours = _cursor.getInt(_cursorIndexOfBookedHours);
            final String _tmpCustomer;
            _tmpCustomer = _cursor.getString(_cursorIndexOfCustomer);
            final String _tmpVehicleBody;
            _tmpVehicleBody = _cursor.getString(_cursorIndexOfVehicleBody);
            final String _tmpVehiclePlate;
            _tmpVehiclePlate = _cursor.getString(_cursorIndexOfVehiclePlate);
            final String _tmpStartingPoint;
            _tmpStartingPoint = _cursor.getString(_cursorIndexOfStartingPoint);
            final String _tmpNote;
            _tmpNote = _cursor.getString(_cursorIndexOfNote);
            final long _tmpStartedAtMs;
            _tmpStartedAtMs = _cursor.getLong(_cursorIndexOfStartedAtMs);
            final long _tmpClockAtMs;
            _tmpClockAtMs = _cursor.getLong(_cursorIndexOfClockAtMs);
            final Long _tmpStoppedAtMs;
            // Nullable columns are checked with isNull first, because getLong cannot return null.
            // Without the check, a NULL stop time would come back as a number.
            if (_cursor.isNull(_cursorIndexOfStoppedAtMs)) {
              _tmpStoppedAtMs = null;
            } else {
              _tmpStoppedAtMs = _cursor.getLong(_cursorIndexOfStoppedAtMs);
            }
            final double _tmpBilledMeters;
            _tmpBilledMeters = _cursor.getDouble(_cursorIndexOfBilledMeters);
            final double _tmpGhostMeters;
            _tmpGhostMeters = _cursor.getDouble(_cursorIndexOfGhostMeters);
            final long _tmpElapsedMs;
            _tmpElapsedMs = _cursor.getLong(_cursorIndexOfElapsedMs);
            final long _tmpPauseMs;
            _tmpPauseMs = _cursor.getLong(_cursorIndexOfPauseMs);
            final boolean _tmpWaitingChargeOn;
            final int _tmp;
            // Any nonzero integer reads back as true, matching the 1 or 0 written by the adapters.
            _tmp = _cursor.getInt(_cursorIndexOfWaitingChargeOn);
            _tmpWaitingChargeOn = _tmp != 0;
            final Double _tmpLastLat;
            if (_cursor.isNull(_cursorIndexOfLastLat)) {
              _tmpLastLat = null;
            } else {
              _tmpLastLat = _cursor.getDouble(_cursorIndexOfLastLat);
            }
            final Double _tmpLastLon;
            if (_cursor.isNull(_cursorIndexOfLastLon)) {
              _tmpLastLon = null;
            } else {
              _tmpLastLon = _cursor.getDouble(_cursorIndexOfLastLon);
            }
            // last_accuracy_m is read as a float, although the adapters bind it with bindDouble,
            // so a stored value returns at float precision.
            final Float _tmpLastAccuracyM;
            if (_cursor.isNull(_cursorIndexOfLastAccuracyM)) {
              _tmpLastAccuracyM = null;
            } else {
              _tmpLastAccuracyM = _cursor.getFloat(_cursorIndexOfLastAccuracyM);
            }
            final Long _tmpLastFixAtMs;
            if (_cursor.isNull(_cursorIndexOfLastFixAtMs)) {
              _tmpLastFixAtMs = null;
            } else {
              _tmpLastFixAtMs = _cursor.getLong(_cursorIndexOfLastFixAtMs);
            }
            // last_speed_kmh is read with getInt to match the entity's int field, while the
            // adapters write it with bindLong.
            final int _tmpLastSpeedKmh;
            _tmpLastSpeedKmh = _cursor.getInt(_cursorIndexOfLastSpeedKmh);
            final boolean _tmpGpsOk;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfGpsOk);
            _tmpGpsOk = _tmp_1 != 0;
            final boolean _tmpOnline;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfOnline);
            _tmpOnline = _tmp_2 != 0;
            final String _tmpDropPoint;
            _tmpDropPoint = _cursor.getString(_cursorIndexOfDropPoint);
            final boolean _tmpInvoiced;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfInvoiced);
            _tmpInvoiced = _tmp_3 != 0;
            final long _tmpFarePaise;
            _tmpFarePaise = _cursor.getLong(_cursorIndexOfFarePaise);
            final String _tmpLinesJson;
            _tmpLinesJson = _cursor.getString(_cursorIndexOfLinesJson);
            final String _tmpInvoiceNumber;
            if (_cursor.isNull(_cursorIndexOfInvoiceNumber)) {
              _tmpInvoiceNumber = null;
            } else {
              _tmpInvoiceNumber = _cursor.getString(_cursorIndexOfInvoiceNumber);
            }
            final String _tmpVisibility;
            _tmpVisibility = _cursor.getString(_cursorIndexOfVisibility);
            final long _tmpClientUpdatedAtMs;
            _tmpClientUpdatedAtMs = _cursor.getLong(_cursorIndexOfClientUpdatedAtMs);
            final String _tmpServerUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
              _tmpServerUpdatedAt = null;
            } else {
              _tmpServerUpdatedAt = _cursor.getString(_cursorIndexOfServerUpdatedAt);
            }
            final String _tmpMeta;
            _tmpMeta = _cursor.getString(_cursorIndexOfMeta);
            final String _tmpPickupFull;
            _tmpPickupFull = _cursor.getString(_cursorIndexOfPickupFull);
            final String _tmpDropFull;
            _tmpDropFull = _cursor.getString(_cursorIndexOfDropFull);
            final String _tmpPickedUpLabel;
            _tmpPickedUpLabel = _cursor.getString(_cursorIndexOfPickedUpLabel);
            final String _tmpDroppedLabel;
            _tmpDroppedLabel = _cursor.getString(_cursorIndexOfDroppedLabel);
            final String _tmpMapChip;
            _tmpMapChip = _cursor.getString(_cursorIndexOfMapChip);
            // Arguments are positional and must follow the entity constructor's parameter order
            // exactly. Type checks catch many slips, but not two swapped fields of the same type,
            // such as customer and note.
            _result = new TripEntity(_tmpId,_tmpStatus,_tmpFareMode,_tmpRatePerKm,_tmpHourlyRate,_tmpBookedHours,_tmpCustomer,_tmpVehicleBody,_tmpVehiclePlate,_tmpStartingPoint,_tmpNote,_tmpStartedAtMs,_tmpClockAtMs,_tmpStoppedAtMs,_tmpBilledMeters,_tmpGhostMeters,_tmpElapsedMs,_tmpPauseMs,_tmpWaitingChargeOn,_tmpLastLat,_tmpLastLon,_tmpLastAccuracyM,_tmpLastFixAtMs,_tmpLastSpeedKmh,_tmpGpsOk,_tmpOnline,_tmpDropPoint,_tmpInvoiced,_tmpFarePaise,_tmpLinesJson,_tmpInvoiceNumber,_tmpVisibility,_tmpClientUpdatedAtMs,_tmpServerUpdatedAt,_tmpMeta,_tmpPickupFull,_tmpDropFull,_tmpPickedUpLabel,_tmpDroppedLabel,_tmpMapChip);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed after every run. The query object is not released here because
          // the flow reuses it on the next invalidation.
          _cursor.close();
        }
      }

      // Releases the shared query object only when this callable is garbage-collected, since the
      // flow may call call() any number of times before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot form of observeOpen: it reads the open trip once and returns it, or null, to the
  // suspended caller.
  @Override
  public Object openTrip(final Continuation<? super TripEntity> $completion) {
    // Same SQL as observeOpen, so both agree on which statuses count as open.
    final String _sql = "SELECT * FROM trips WHERE status IN ('active', 'paused') LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cancellation signal is tied to the calling coroutine, so cancelling the coroutine can
    // abort the query while it runs.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs this read outside a transaction, on Room's query dispatcher.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TripEntity>() {
      @Override
      @Nullable
      public TripEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFareMode = CursorUtil.getColumnIndexOrThrow(_cursor, "fare_mode");
          final int _cursorIndexOfRatePerKm = CursorUtil.getColumnIndexOrThrow(_cursor, "rate_per_km");
          final int _cursorIndexOfHourlyRate = CursorUtil.getColumnIndexOrThrow(_cursor, "hourly_rate");
          final int _cursorIndexOfBookedHours = CursorUtil.getColumnIndexOrThrow(_cursor, "booked_hours");
          final int _cursorIndexOfCustomer = CursorUtil.getColumnIndexOrThrow(_cursor, "customer");
          final int _cursorIndexOfVehicleBody = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_body");
          final int _cursorIndexOfVehiclePlate = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_plate");
          final int _cursorIndexOfStartingPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "starting_point");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfStartedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "started_at_ms");
          final int _cursorIndexOfClockAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "clock_at_ms");
          final int _cursorIndexOfStoppedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "stopped_at_ms");
          final int _cursorIndexOfBilledMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "billed_meters");
          final int _cursorIndexOfGhostMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "ghost_meters");
          final int _cursorIndexOfElapsedMs = CursorUtil.getColumnIndexOrThrow(_cursor, "elapsed_ms");
          final int _cursorIndexOfPauseMs = CursorUtil.getColumnIndexOrThrow(_cursor, "pause_ms");
          final int _cursorIndexOfWaitingChargeOn = CursorUtil.getColumnIndexOrThrow(_cursor, "waiting_charge_on");
          final int _cursorIndexOfLastLat = CursorUtil.getColumnIndexOrThrow(_cursor, "last_lat");
          final int _cursorIndexOfLastLon = CursorUtil.getColumnIndexOrThrow(_cursor, "last_lon");
          final int _cursorIndexOfLastAccuracyM = CursorUtil.getColumnIndexOrThrow(_cursor, "last_accuracy_m");
          final int _cursorIndexOfLastFixAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "last_fix_at_ms");
          final int _cursorIndexOfLastSpeedKmh = CursorUtil.getColumnIndexOrThrow(_cursor, "last_speed_kmh");
          final int _cursorIndexOfGpsOk = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_ok");
          final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "online");
          final int _cursorIndexOfDropPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "drop_point");
          final int _cursorIndexOfInvoiced = CursorUtil.getColumnIndexOrThrow(_cursor, "invoiced");
          final int _cursorIndexOfFarePaise = CursorUtil.getColumnIndexOrThrow(_cursor, "fare_paise");
          final int _cursorIndexOfLinesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "lines_json");
          final int _cursorIndexOfInvoiceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_number");
          final int _cursorIndexOfVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "visibility");
          final int _cursorIndexOfClientUpdatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "client_updated_at_ms");
          final int _cursorIndexOfServerUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "server_updated_at");
          final int _cursorIndexOfMeta = CursorUtil.getColumnIndexOrThrow(_cursor, "meta");
          final int _cursorIndexOfPickupFull = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_full");
          final int _cursorIndexOfDropFull = CursorUtil.getColumnIndexOrThrow(_cursor, "drop_full");
          final int _cursorIndexOfPickedUpLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "picked_up_label");
          final int _cursorIndexOfDroppedLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dropped_label");
          final int _cursorIndexOfMapChip = CursorUtil.getColumnIndexOrThrow(_cursor, "map_chip");
          final TripEntity _result;
          // No matching row means no trip is open, which is returned as null.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpFareMode;
            _tmpFareMode = _cursor.getString(_cursorIndexOfFareMode);
            final long _tmpRatePerKm;
            _tmpRatePerKm = _cursor.getLong(_cursorIndexOfRatePerKm);
            final long _tmpHourlyRate;
            _tmpHourlyRate = _cursor.getLong(_cursorIndexOfHourlyRate);
            final int _tmpBookedHours;
            _tmpBookedHours = _cursor.getInt(_cursorIndexOfBookedHours);
            final String _tmpCustomer;
            _tmpCustomer = _cursor.getString(_cursorIndexOfCustomer);
            final String _tmpVehicleBody;
            _tmpVehicleBody = _cursor.getString(_cursorIndexOfVehicleBody);
            final String _tmpVehiclePlate;
            _tmpVehiclePlate = _cursor.getString(_cursorIndexOfVehiclePlate);
            final String _tmpStartingPoint;
            _tmpStartingPoint = _cursor.getString(_cursorIndexOfStartingPoint);
            final String _tmpNote;
            _tmpNote = _cursor.getString(_cursorIndexOfNote);
            final long _tmpStartedAtMs;
            _tmpStartedAtMs = _cursor.getLong(_cursorIndexOfStartedAtMs);
            final long _tmpClockAtMs;
            _tmpClockAtMs = _cursor.getLong(_cursorIndexOfClockAtMs);
            final Long _tmpStoppedAtMs;
            if (_cursor.isNull(_cursorIndexOfStoppedAtMs)) {
              _tmpStoppedAtMs = null;
            } else {
              _tmpStoppedAtMs = _cursor.getLong(_cursorIndexOfStoppedAtMs);
            }
            final double _tmpBilledMeters;
            _tmpBilledMeters = _cursor.getDouble(_cursorIndexOfBilledMeters);
            final double _tmpGhostMeters;
            _tmpGhostMeters = _cursor.getDouble(_cursorIndexOfGhostMeters);
            final long _tmpElapsedMs;
            _tmpElapsedMs = _cursor.getLong(_cursorIndexOfElapsedMs);
            final long _tmpPauseMs;
            _tmpPauseMs = _cursor.getLong(_cursorIndexOfPauseMs);
            final boolean _tmpWaitingChargeOn;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfWaitingChargeOn);
            _tmpWaitingChargeOn = _tmp != 0;
            final Double _tmpLastLat;
            if (_cursor.isNull(_cursorIndexOfLastLat)) {
              _tmpLastLat = null;
            } else {
              _tmpLastLat = _cursor.getDouble(_cursorIndexOfLastLat);
            }
            final Double _tmpLastLon;
            if (_cursor.isNull(_cursorIndexOfLastLon)) {
              _tmpLastLon = null;
            } else {
              _tmpLastLon = _cursor.getDouble(_cursorIndexOfLastLon);
            }
            final Float _tmpLastAccuracyM;
            if (_cursor.isNull(_cursorIndexOfLastAccuracyM)) {
              _tmpLastAccuracyM = null;
            } else {
              _tmpLastAccuracyM = _cursor.getFloat(_cursorIndexOfLastAccuracyM);
            }
            final Long _tmpLastFixAtMs;
            if (_cursor.isNull(_cursorIndexOfLastFixAtMs)) {
              _tmpLastFixAtMs = null;
            } else {
              _tmpLastFixAtMs = _cursor.getLong(_cursorIndexOfLastFixAtMs);
            }
            final int _tmpLastSpeedKmh;
            _tmpLastSpeedKmh = _cursor.getInt(_cursorIndexOfLastSpeedKmh);
            final boolean _tmpGpsOk;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfGpsOk);
            _tmpGpsOk = _tmp_1 != 0;
            final boolean _tmpOnline;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfOnline);
            _tmpOnline = _tmp_2 != 0;
            final String _tmpDropPoint;
            _tmpDropPoint = _cursor.getString(_cursorIndexOfDropPoint);
            final boolean _tmpInvoiced;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfInvoiced);
            _tmpInvoiced = _tmp_3 != 0;
            final long _tmpFarePaise;
            _tmpFarePaise = _cursor.getLong(_cursorIndexOfFarePaise);
            final String _tmpLinesJson;
            _tmpLinesJson = _cursor.getString(_cursorIndexOfLinesJson);
            final String _tmpInvoiceNumber;
            if (_cursor.isNull(_cursorIndexOfInvoiceNumber)) {
              _tmpInvoiceNumber = null;
            } else {
              _tmpInvoiceNumber = _cursor.getString(_cursorIndexOfInvoiceNumber);
            }
            final String _tmpVisibility;
            _tmpVisibility = _cursor.getString(_cursorIndexOfVisibility);
            final long _tmpClientUpdatedAtMs;
            _tmpClientUpdatedAtMs = _cursor.getLong(_cursorIndexOfClientUpdatedAtMs);
            final String _tmpServerUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
              _tmpServerUpdatedAt = null;
            } else {
              _tmpServerUpdatedAt = _cursor.getString(_cursorIndexOfServerUpdatedAt);
            }
            final String _tmpMeta;
            _tmpMeta = _cursor.getString(_cursorIndexOfMeta);
            final String _tmpPickupFull;
            _tmpPickupFull = _cursor.getString(_cursorIndexOfPickupFull);
            final String _tmpDropFull;
            _tmpDropFull = _cursor.getString(_cursorIndexOfDropFull);
            final String _tmpPickedUpLabel;
            _tmpPickedUpLabel = _cursor.getString(_cursorIndexOfPickedUpLabel);
            final String _tmpDroppedLabel;
            _tmpDroppedLabel = _cursor.getString(_cursorIndexOfDroppedLabel);
            final String _tmpMapChip;
            _tmpMapChip = _cursor.getString(_cursorIndexOfMapChip);
            _result = new TripEntity(_tmpId,_tmpStatus,_tmpFareMode,_tmpRatePerKm,_tmpHourlyRate,_tmpBookedHours,_tmpCustomer,_tmpVehicleBody,_tmpVehiclePlate,_tmpStartingPoint,_tmpNote,_tmpStartedAtMs,_tmpClockAtMs,_tmpStoppedAtMs,_tmpBilledMeters,_tmpGhostMeters,_tmpElapsedMs,_tmpPauseMs,_tmpWaitingChargeOn,_tmpLastLat,_tmpLastLon,_tmpLastAccuracyM,_tmpLastFixAtMs,_tmpLastSpeedKmh,_tmpGpsOk,_tmpOnline,_tmpDropPoint,_tmpInvoiced,_tmpFarePaise,_tmpLinesJson,_tmpInvoiceNumber,_tmpVisibility,_tmpClientUpdatedAtMs,_tmpServerUpdatedAt,_tmpMeta,_tmpPickupFull,_tmpDropFull,_tmpPickedUpLabel,_tmpDroppedLabel,_tmpMapChip);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released right after the single run, unlike the flows, which release on finalize
          // because they re-run.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Looks up one trip by its id and returns null when no row has that id.
  @Override
  public Object byId(final String id, final Continuation<? super TripEntity> $completion) {
    final String _sql = "SELECT * FROM trips WHERE id = ?";
    // One bind argument, the id, filled in before the callable is handed to execute.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Read-only lookup outside a transaction, cancellable together with the calling coroutine.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TripEntity>() {
      @Override
      @Nullable
      public TripEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFareMode = CursorUtil.getColumnIndexOrThrow(_cursor, "fare_mode");
          final int _cursorIndexOfRatePerKm = CursorUtil.getColumnIndexOrThrow(_cursor, "rate_per_km");
          final int _cursorIndexOfHourlyRate = CursorUtil.getColumnIndexOrThrow(_cursor, "hourly_rate");
          final int _cursorIndexOfBookedHours = CursorUtil.getColumnIndexOrThrow(_cursor, "booked_hours");
          final int _cursorIndexOfCustomer = CursorUtil.getColumnIndexOrThrow(_cursor, "customer");
          final int _cursorIndexOfVehicleBody = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_body");
          final int _cursorIndexOfVehiclePlate = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_plate");
          final int _cursorIndexOfStartingPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "starting_point");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfStartedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "started_at_ms");
          final int _cursorIndexOfClockAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "clock_at_ms");
          final int _cursorIndexOfStoppedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "stopped_at_ms");
          final int _cursorIndexOfBilledMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "billed_meters");
          final int _cursorIndexOfGhostMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "ghost_meters");
          final int _cursorIndexOfElapsedMs = CursorUtil.getColumnIndexOrThrow(_cursor, "elapsed_ms");
          final int _cursorIndexOfPauseMs = CursorUtil.getColumnIndexOrThrow(_cursor, "pause_ms");
          final int _cursorIndexOfWaitingChargeOn = CursorUtil.getColumnIndexOrThrow(_cursor, "waiting_charge_on");
          final int _cursorIndexOfLastLat = CursorUtil.getColumnIndexOrThrow(_cursor, "last_lat");
          final int _cursorIndexOfLastLon = CursorUtil.getColumnIndexOrThrow(_cursor, "last_lon");
          final int _cursorIndexOfLastAccuracyM = CursorUtil.getColumnIndexOrThrow(_cursor, "last_accuracy_m");
          final int _cursorIndexOfLastFixAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "last_fix_at_ms");
          final int _cursorIndexOfLastSpeedKmh = CursorUtil.getColumnIndexOrThrow(_cursor, "last_speed_kmh");
          final int _cursorIndexOfGpsOk = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_ok");
          final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "online");
          final int _cursorIndexOfDropPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "drop_point");
          final int _cursorIndexOfInvoiced = CursorUtil.getColumnIndexOrThrow(_cursor, "invoiced");
          final int _cursorIndexOfFarePaise = CursorUtil.getColumnIndexOrThrow(_cursor, "fare_paise");
          final int _cursorIndexOfLinesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "lines_json");
          final int _cursorIndexOfInvoiceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_number");
          final int _cursorIndexOfVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "visibility");
          final int _cursorIndexOfClientUpdatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "client_updated_at_ms");
          final int _cursorIndexOfServerUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "server_updated_at");
          final int _cursorIndexOfMeta = CursorUtil.getColumnIndexOrThrow(_cursor, "meta");
          final int _cursorIndexOfPickupFull = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_full");
          final int _cursorIndexOfDropFull = CursorUtil.getColumnIndexOrThrow(_cursor, "drop_full");
          final int _cursorIndexOfPickedUpLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "picked_up_label");
          final int _cursorIndexOfDroppedLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dropped_label");
          final int _cursorIndexOfMapChip = CursorUtil.getColumnIndexOrThrow(_cursor, "map_chip");
          final TripEntity _result;
          // At most one row is read; if moveToFirst finds no row, the result is null.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpFareMode;
            _tmpFareMode = _cursor.getString(_cursorIndexOfFareMode);
            final long _tmpRatePerKm;
            _tmpRatePerKm = _cursor.getLong(_cursorIndexOfRatePerKm);
            final long _tmpHourlyRate;
            _tmpHourlyRate = _cursor.getLong(_cursorIndexOfHourlyRate);
            final int _tmpBookedHours;
            _tmpBookedHours = _cursor.getInt(_cursorIndexOfBookedHours);
            final String _tmpCustomer;
            _tmpCustomer = _cursor.getString(_cursorIndexOfCustomer);
            final String _tmpVehicleBody;
            _tmpVehicleBody = _cursor.getString(_cursorIndexOfVehicleBody);
            final String _tmpVehiclePlate;
            _tmpVehiclePlate = _cursor.getString(_cursorIndexOfVehiclePlate);
            final String _tmpStartingPoint;
            _tmpStartingPoint = _cursor.getString(_cursorIndexOfStartingPoint);
            final String _tmpNote;
            _tmpNote = _cursor.getString(_cursorIndexOfNote);
            final long _tmpStartedAtMs;
            _tmpStartedAtMs = _cursor.getLong(_cursorIndexOfStartedAtMs);
            final long _tmpClockAtMs;
            _tmpClockAtMs = _cursor.getLong(_cursorIndexOfClockAtMs);
            final Long _tmpStoppedAtMs;
            if (_cursor.isNull(_cursorIndexOfStoppedAtMs)) {
              _tmpStoppedAtMs = null;
            } else {
              _tmpStoppedAtMs = _cursor.getLong(_cursorIndexOfStoppedAtMs);
            }
            final double _tmpBilledMeters;
            _tmpBilledMeters = _cursor.getDouble(_cursorIndexOfBilledMeters);
            final double _tmpGhostMeters;
            _tmpGhostMeters = _cursor.getDouble(_cursorIndexOfGhostMeters);
            final long _tmpElapsedMs;
            _tmpElapsedMs = _cursor.getLong(_cursorIndexOfElapsedMs);
            final long _tmpPauseMs;
            _tmpPauseMs = _cursor.getLong(_cursorIndexOfPauseMs);
            final boolean _tmpWaitingChargeOn;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfWaitingChargeOn);
            _tmpWaitingChargeOn = _tmp != 0;
            final Double _tmpLastLat;
            if (_cursor.isNull(_cursorIndexOfLastLat)) {
              _tmpLastLat = null;
            } else {
              _tmpLastLat = _cursor.getDouble(_cursorIndexOfLastLat);
            }
            final Double _tmpLastLon;
            if (_cursor.isNull(_cursorIndexOfLastLon)) {
              _tmpLastLon = null;
            } else {
              _tmpLastLon = _cursor.getDouble(_cursorIndexOfLastLon);
            }
            final Float _tmpLastAccuracyM;
            if (_cursor.isNull(_cursorIndexOfLastAccuracyM)) {
              _tmpLastAccuracyM = null;
            } else {
              _tmpLastAccuracyM = _cursor.getFloat(_cursorIndexOfLastAccuracyM);
            }
            final Long _tmpLastFixAtMs;
            if (_cursor.isNull(_cursorIndexOfLastFixAtMs)) {
              _tmpLastFixAtMs = null;
            } else {
              _tmpLastFixAtMs = _cursor.getLong(_cursorIndexOfLastFixAtMs);
            }
            final int _tmpLastSpeedKmh;
            _tmpLastSpeedKmh = _cursor.getInt(_cursorIndexOfLastSpeedKmh);
            final boolean _tmpGpsOk;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfGpsOk);
            _tmpGpsOk = _tmp_1 != 0;
            final boolean _tmpOnline;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfOnline);
            _tmpOnline = _tmp_2 != 0;
            final String _tmpDropPoint;
            _tmpDropPoint = _cursor.getString(_cursorIndexOfDropPoint);
            final boolean _tmpInvoiced;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfInvoiced);
            _tmpInvoiced = _tmp_3 != 0;
            final long _tmpFarePaise;
            _tmpFarePaise = _cursor.getLong(_cursorIndexOfFarePaise);
            final String _tmpLinesJson;
            _tmpLinesJson = _cursor.getString(_cursorIndexOfLinesJson);
            final String _tmpInvoiceNumber;
            if (_cursor.isNull(_cursorIndexOfInvoiceNumber)) {
              _tmpInvoiceNumber = null;
            } else {
              _tmpInvoiceNumber = _cursor.getString(_cursorIndexOfInvoiceNumber);
            }
            final String _tmpVisibility;
            _tmpVisibility = _cursor.getString(_cursorIndexOfVisibility);
            final long _tmpClientUpdatedAtMs;
            _tmpClientUpdatedAtMs = _cursor.getLong(_cursorIndexOfClientUpdatedAtMs);
            final String _tmpServerUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
              _tmpServerUpdatedAt = null;
            } else {
              _tmpServerUpdatedAt = _cursor.getString(_cursorIndexOfServerUpdatedAt);
            }
            final String _tmpMeta;
            _tmpMeta = _cursor.getString(_cursorIndexOfMeta);
            final String _tmpPickupFull;
            _tmpPickupFull = _cursor.getString(_cursorIndexOfPickupFull);
            final String _tmpDropFull;
            _tmpDropFull = _cursor.getString(_cursorIndexOfDropFull);
            final String _tmpPickedUpLabel;
            _tmpPickedUpLabel = _cursor.getString(_cursorIndexOfPickedUpLabel);
            final String _tmpDroppedLabel;
            _tmpDroppedLabel = _cursor.getString(_cursorIndexOfDroppedLabel);
            final String _tmpMapChip;
            _tmpMapChip = _cursor.getString(_cursorIndexOfMapChip);
            _result = new TripEntity(_tmpId,_tmpStatus,_tmpFareMode,_tmpRatePerKm,_tmpHourlyRate,_tmpBookedHours,_tmpCustomer,_tmpVehicleBody,_tmpVehiclePlate,_tmpStartingPoint,_tmpNote,_tmpStartedAtMs,_tmpClockAtMs,_tmpStoppedAtMs,_tmpBilledMeters,_tmpGhostMeters,_tmpElapsedMs,_tmpPauseMs,_tmpWaitingChargeOn,_tmpLastLat,_tmpLastLon,_tmpLastAccuracyM,_tmpLastFixAtMs,_tmpLastSpeedKmh,_tmpGpsOk,_tmpOnline,_tmpDropPoint,_tmpInvoiced,_tmpFarePaise,_tmpLinesJson,_tmpInvoiceNumber,_tmpVisibility,_tmpClientUpdatedAtMs,_tmpServerUpdatedAt,_tmpMeta,_tmpPickupFull,_tmpDropFull,_tmpPickedUpLabel,_tmpDroppedLabel,_tmpMapChip);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The cursor is closed and the query object released after the one run.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Emits the visible trip history: stopped trips with visibility active, newest stop first. The
  // list is re-emitted after each committed change to trips.
  @Override
  public Flow<List<TripEntity>> observeHistory() {
    // Archived trips drop out of this list once archiveOlderThan has changed their visibility.
    // Ordering by stopped_at_ms DESC puts a trip stopped at 2000 ahead of one stopped at 1500.
    final String _sql = "SELECT * FROM trips WHERE status = 'stopped' AND visibility = 'active' ORDER BY stopped_at_ms DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Like observeOpen, this flow watches trips only, so fix inserts do not refresh the history.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"trips"}, new Callable<List<TripEntity>>() {
      @Override
      @NonNull
      public List<TripEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFareMode = CursorUtil.getColumnIndexOrThrow(_cursor, "fare_mode");
          final int _cursorIndexOfRatePerKm = CursorUtil.getColumnIndexOrThrow(_cursor, "rate_per_km");
          final int _cursorIndexOfHourlyRate = CursorUtil.getColumnIndexOrThrow(_cursor, "hourly_rate");
          final int _cursorIndexOfBookedHours = CursorUtil.getColumnIndexOrThrow(_cursor, "booked_hours");
          final int _cursorIndexOfCustomer = CursorUtil.getColumnIndexOrThrow(_cursor, "customer");
          final int _cursorIndexOfVehicleBody = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_body");
          final int _cursorIndexOfVehiclePlate = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_plate");
          final int _cursorIndexOfStartingPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "starting_point");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfStartedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "started_at_ms");
          final int _cursorIndexOfClockAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "clock_at_ms");
          final int _cursorIndexOfStoppedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "stopped_at_ms");
          final int _cursorIndexOfBilledMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "billed_meters");
          final int _cursorIndexOfGhostMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "ghost_meters");
          final int _cursorIndexOfElapsedMs = CursorUtil.getColumnIndexOrThrow(_cursor, "elapsed_ms");
          final int _cursorIndexOfPauseMs = CursorUtil.getColumnIndexOrThrow(_cursor, "pause_ms");
          final int _cursorIndexOfWaitingChargeOn = CursorUtil.getColumnIndexOrThrow(_cursor, "waiting_charge_on");
          final int _cursorIndexOfLastLat = CursorUtil.getColumnIndexOrThrow(_cursor, "last_lat");
          final int _cursorIndexOfLastLon = CursorUtil.getColumnIndexOrThrow(_cursor, "last_lon");
          final int _cursorIndexOfLastAccuracyM = CursorUtil.getColumnIndexOrThrow(_cursor, "last_accuracy_m");
          final int _cursorIndexOfLastFixAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "last_fix_at_ms");
          final int _cursorIndexOfLastSpeedKmh = CursorUtil.getColumnIndexOrThrow(_cursor, "last_speed_kmh");
          final int _cursorIndexOfGpsOk = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_ok");
          final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "online");
          final int _cursorIndexOfDropPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "drop_point");
          final int _cursorIndexOfInvoiced = CursorUtil.getColumnIndexOrThrow(_cursor, "invoiced");
          final int _cursorIndexOfFarePaise = CursorUtil.getColumnIndexOrThrow(_cursor, "fare_paise");
          final int _cursorIndexOfLinesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "lines_json");
          final int _cursorIndexOfInvoiceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_number");
          final int _cursorIndexOfVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "visibility");
          final int _cursorIndexOfClientUpdatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "client_updated_at_ms");
          final int _cursorIndexOfServerUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "server_updated_at");
          final int _cursorIndexOfMeta = CursorUtil.getColumnIndexOrThrow(_cursor, "meta");
          final int _cursorIndexOfPickupFull = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_full");
          final int _cursorIndexOfDropFull = CursorUtil.getColumnIndexOrThrow(_cursor, "drop_full");
          final int _cursorIndexOfPickedUpLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "picked_up_label");
          final int _cursorIndexOfDroppedLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dropped_label");
          final int _cursorIndexOfMapChip = CursorUtil.getColumnIndexOrThrow(_cursor, "map_chip");
          // Sized from the row count so the list does not need to grow while filling.
          final List<TripEntity> _result = new ArrayList<TripEntity>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop visits each row once. An empty
          // result yields an empty list, never null.
          while (_cursor.moveToNext()) {
            final TripEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpFareMode;
            _tmpFareMode = _cursor.getString(_cursorIndexOfFareMode);
            final long _tmpRatePerKm;
            _tmpRatePerKm = _cursor.getLong(_cursorIndexOfRatePerKm);
            final long _tmpHourlyRate;
            _tmpHourlyRate = _cursor.getLong(_cursorIndexOfHourlyRate);
            final int _tmpBookedHours;
            _tmpBookedHours = _cursor.getInt(_cursorIndexOfBookedHours);
            final String _tmpCustomer;
            _tmpCustomer = _cursor.getString(_cursorIndexOfCustomer);
            final String _tmpVehicleBody;
            _tmpVehicleBody = _cursor.getString(_cursorIndexOfVehicleBody);
            final String _tmpVehiclePlate;
            _tmpVehiclePlate = _cursor.getString(_cursorIndexOfVehiclePlate);
            final String _tmpStartingPoint;
            _tmpStartingPoint = _cursor.getString(_cursorIndexOfStartingPoint);
            final String _tmpNote;
            _tmpNote = _cursor.getString(_cursorIndexOfNote);
            final long _tmpStartedAtMs;
            _tmpStartedAtMs = _cursor.getLong(_cursorIndexOfStartedAtMs);
            final long _tmpClockAtMs;
            _tmpClockAtMs = _cursor.getLong(_cursorIndexOfClockAtMs);
            final Long _tmpStoppedAtMs;
            if (_cursor.isNull(_cursorIndexOfStoppedAtMs)) {
              _tmpStoppedAtMs = null;
            } else {
              _tmpStoppedAtMs = _cursor.getLong(_cursorIndexOfStoppedAtMs);
            }
            final double _tmpBilledMeters;
            _tmpBilledMeters = _cursor.getDouble(_cursorIndexOfBilledMeters);
            final double _tmpGhostMeters;
            _tmpGhostMeters = _cursor.getDouble(_cursorIndexOfGhostMeters);
            final long _tmpElapsedMs;
            _tmpElapsedMs = _cursor.getLong(_cursorIndexOfElapsedMs);
            final long _tmpPauseMs;
            _tmpPauseMs = _cursor.getLong(_cursorIndexOfPauseMs);
            final boolean _tmpWaitingChargeOn;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfWaitingChargeOn);
            _tmpWaitingChargeOn = _tmp != 0;
            final Double _tmpLastLat;
            if (_cursor.isNull(_cursorIndexOfLastLat)) {
              _tmpLastLat = null;
            } else {
              _tmpLastLat = _cursor.getDouble(_cursorIndexOfLastLat);
            }
            final Double _tmpLastLon;
            if (_cursor.isNull(_cursorIndexOfLastLon)) {
              _tmpLastLon = null;
            } else {
              _tmpLastLon = _cursor.getDouble(_cursorIndexOfLastLon);
            }
            final Float _tmpLastAccuracyM;
            if (_cursor.isNull(_cursorIndexOfLastAccuracyM)) {
              _tmpLastAccuracyM = null;
            } else {
              _tmpLastAccuracyM = _cursor.getFloat(_cursorIndexOfLastAccuracyM);
            }
            final Long _tmpLastFixAtMs;
            if (_cursor.isNull(_cursorIndexOfLastFixAtMs)) {
              _tmpLastFixAtMs = null;
            } else {
              _tmpLastFixAtMs = _cursor.getLong(_cursorIndexOfLastFixAtMs);
            }
            final int _tmpLastSpeedKmh;
            _tmpLastSpeedKmh = _cursor.getInt(_cursorIndexOfLastSpeedKmh);
            final boolean _tmpGpsOk;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfGpsOk);
            _tmpGpsOk = _tmp_1 != 0;
            final boolean _tmpOnline;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfOnline);
            _tmpOnline = _tmp_2 != 0;
            final String _tmpDropPoint;
            _tmpDropPoint = _cursor.getString(_cursorIndexOfDropPoint);
            final boolean _tmpInvoiced;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfInvoiced);
            _tmpInvoiced = _tmp_3 != 0;
            final long _tmpFarePaise;
            _tmpFarePaise = _cursor.getLong(_cursorIndexOfFarePaise);
            final String _tmpLinesJson;
            _tmpLinesJson = _cursor.getString(_cursorIndexOfLinesJson);
            final String _tmpInvoiceNumber;
            if (_cursor.isNull(_cursorIndexOfInvoiceNumber)) {
              _tmpInvoiceNumber = null;
            } else {
              _tmpInvoiceNumber = _cursor.getString(_cursorIndexOfInvoiceNumber);
            }
            final String _tmpVisibility;
            _tmpVisibility = _cursor.getString(_cursorIndexOfVisibility);
            final long _tmpClientUpdatedAtMs;
            _tmpClientUpdatedAtMs = _cursor.getLong(_cursorIndexOfClientUpdatedAtMs);
            final String _tmpServerUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
              _tmpServerUpdatedAt = null;
            } else {
              _tmpServerUpdatedAt = _cursor.getString(_cursorIndexOfServerUpdatedAt);
            }
            final String _tmpMeta;
            _tmpMeta = _cursor.getString(_cursorIndexOfMeta);
            final String _tmpPickupFull;
            _tmpPickupFull = _cursor.getString(_cursorIndexOfPickupFull);
            final String _tmpDropFull;
            _tmpDropFull = _cursor.getString(_cursorIndexOfDropFull);
            final String _tmpPickedUpLabel;
            _tmpPickedUpLabel = _cursor.getString(_cursorIndexOfPickedUpLabel);
            final String _tmpDroppedLabel;
            _tmpDroppedLabel = _cursor.getString(_cursorIndexOfDroppedLabel);
            final String _tmpMapChip;
            _tmpMapChip = _cursor.getString(_cursorIndexOfMapChip);
            _item = new TripEntity(_tmpId,_tmpStatus,_tmpFareMode,_tmpRatePerKm,_tmpHourlyRate,_tmpBookedHours,_tmpCustomer,_tmpVehicleBody,_tmpVehiclePlate,_tmpStartingPoint,_tmpNote,_tmpStartedAtMs,_tmpClockAtMs,_tmpStoppedAtMs,_tmpBilledMeters,_tmpGhostMeters,_tmpElapsedMs,_tmpPauseMs,_tmpWaitingChargeOn,_tmpLastLat,_tmpLastLon,_tmpLastAccuracyM,_tmpLastFixAtMs,_tmpLastSpeedKmh,_tmpGpsOk,_tmpOnline,_tmpDropPoint,_tmpInvoiced,_tmpFarePaise,_tmpLinesJson,_tmpInvoiceNumber,_tmpVisibility,_tmpClientUpdatedAtMs,_tmpServerUpdatedAt,_tmpMeta,_tmpPickupFull,_tmpDropFull,_tmpPickedUpLabel,_tmpDroppedLabel,_tmpMapChip);
            // Rows are appended in cursor order, which keeps the newest-first sort from the SQL.
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on each run, while the query object stays for the next one.
          _cursor.close();
        }
      }

      // Releases the query object when the callable is collected, as in observeOpen.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns every fix of a trip, accepted and rejected alike, in time order. A trip with no fixes
  // yields an empty list.
  @Override
  public Object fixesFor(final String tripId,
      final Continuation<? super List<GpsFixEntity>> $completion) {
    // id breaks ties between fixes with the same epoch_ms, giving a stable order. For example,
    // fixes at 100 with ids 9 and 8 come out as 8 then 9.
    final String _sql = "SELECT * FROM gps_fixes WHERE trip_id = ? ORDER BY epoch_ms, id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<GpsFixEntity>>() {
      @Override
      @NonNull
      public List<GpsFixEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_id");
          final int _cursorIndexOfEpochMs = CursorUtil.getColumnIndexOrThrow(_cursor, "epoch_ms");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfAccuracyM = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy_m");
          final int _cursorIndexOfSpeedMps = CursorUtil.getColumnIndexOrThrow(_cursor, "speed_mps");
          final int _cursorIndexOfAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "accepted");
          final int _cursorIndexOfRejectReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reject_reason");
          final int _cursorIndexOfBilledDeltaM = CursorUtil.getColumnIndexOrThrow(_cursor, "billed_delta_m");
          final int _cursorIndexOfGhostDeltaM = CursorUtil.getColumnIndexOrThrow(_cursor, "ghost_delta_m");
          final int _cursorIndexOfPhase = CursorUtil.getColumnIndexOrThrow(_cursor, "phase");
          final List<GpsFixEntity> _result = new ArrayList<GpsFixEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GpsFixEntity _item;
            final long _tmpId;
            // id is read as a non-null long, unlike the insert path, where 0 stands for a key not
            // yet chosen.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTripId;
            _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
            final long _tmpEpochMs;
            _tmpEpochMs = _cursor.getLong(_cursorIndexOfEpochMs);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            // accuracy_m is non-null and read as float, whereas speed_mps below is nullable and
            // checked first.
            final float _tmpAccuracyM;
            _tmpAccuracyM = _cursor.getFloat(_cursorIndexOfAccuracyM);
            final Float _tmpSpeedMps;
            // Speed and reject reason are optional, so NULL is checked before reading each of
            // them.
            if (_cursor.isNull(_cursorIndexOfSpeedMps)) {
              _tmpSpeedMps = null;
            } else {
              _tmpSpeedMps = _cursor.getFloat(_cursorIndexOfSpeedMps);
            }
            final boolean _tmpAccepted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAccepted);
            // accepted reads back as true for any nonzero value.
            _tmpAccepted = _tmp != 0;
            final String _tmpRejectReason;
            if (_cursor.isNull(_cursorIndexOfRejectReason)) {
              _tmpRejectReason = null;
            } else {
              _tmpRejectReason = _cursor.getString(_cursorIndexOfRejectReason);
            }
            final double _tmpBilledDeltaM;
            _tmpBilledDeltaM = _cursor.getDouble(_cursorIndexOfBilledDeltaM);
            final double _tmpGhostDeltaM;
            _tmpGhostDeltaM = _cursor.getDouble(_cursorIndexOfGhostDeltaM);
            final String _tmpPhase;
            _tmpPhase = _cursor.getString(_cursorIndexOfPhase);
            // Positional constructor call, whose argument order must match GpsFixEntity's
            // parameters.
            _item = new GpsFixEntity(_tmpId,_tmpTripId,_tmpEpochMs,_tmpLatitude,_tmpLongitude,_tmpAccuracyM,_tmpSpeedMps,_tmpAccepted,_tmpRejectReason,_tmpBilledDeltaM,_tmpGhostDeltaM,_tmpPhase);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The cursor is closed and the query object released after the single run.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Emits the accepted route of one trip as latitude and longitude pairs in time order. The query
  // re-runs after each committed change to gps_fixes.
  @Override
  public Flow<List<GpsPathPoint>> observeAcceptedPath(final String tripId) {
    // Only rows with accepted = 1 are included, so fixes stored with accepted false never appear.
    // For example, fixes at epoch 100 (accepted), 150 (rejected) and 200 (accepted) emit two
    // points, 100 then 200.
    final String _sql = "\n"
            + "        SELECT latitude, longitude FROM gps_fixes\n"
            + "        WHERE trip_id = ? AND accepted = 1\n"
            + "        ORDER BY epoch_ms ASC, id ASC\n"
            + "        ";
    // The trip id is bound once when the flow is created, so each flow follows one trip for its
    // whole life.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    // Watches gps_fixes only, so changes to trips do not re-run this query.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"gps_fixes"}, new Callable<List<GpsPathPoint>>() {
      @Override
      @NonNull
      public List<GpsPathPoint> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // No entity mapping happens here: the query returns just two columns, and they are read
          // by position.
          final List<GpsPathPoint> _result = new ArrayList<GpsPathPoint>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GpsPathPoint _item;
            final double _tmpLatitude;
            // Index 0 is latitude and index 1 is longitude, matching the SELECT list order.
            // Reordering the columns in the SQL would swap them in every emitted point.
            _tmpLatitude = _cursor.getDouble(0);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(1);
            _item = new GpsPathPoint(_tmpLatitude,_tmpLongitude);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the query object when the callable is collected, since the flow may re-run it
        // many times.
        _statement.release();
      }
    });
  }

  // Emits the newest fix of a trip, accepted or not, as a list of at most one point. The list is
  // empty until the trip has a fix.
  @Override
  public Flow<List<GpsPathPoint>> observeLatestFix(final String tripId) {
    // Sorts newest first by epoch_ms, then by id, and keeps one row. Of two fixes at 500 with ids
    // 3 and 4, the one with id 4 is emitted.
    final String _sql = "\n"
            + "        SELECT latitude, longitude FROM gps_fixes\n"
            + "        WHERE trip_id = ?\n"
            + "        ORDER BY epoch_ms DESC, id DESC\n"
            + "        LIMIT 1\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    // Watches gps_fixes, so each new fix re-runs the query and emits the new latest point.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"gps_fixes"}, new Callable<List<GpsPathPoint>>() {
      @Override
      @NonNull
      public List<GpsPathPoint> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<GpsPathPoint> _result = new ArrayList<GpsPathPoint>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GpsPathPoint _item;
            final double _tmpLatitude;
            // Positional reads, as in observeAcceptedPath: column 0 is latitude and column 1 is
            // longitude.
            _tmpLatitude = _cursor.getDouble(0);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(1);
            _item = new GpsPathPoint(_tmpLatitude,_tmpLongitude);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the query object when the callable is collected.
        _statement.release();
      }
    });
  }

  // Returns the most recent accepted fix of a trip with every column, or null when the trip has
  // none.
  @Override
  public Object lastAcceptedFix(final String tripId,
      final Continuation<? super GpsFixEntity> $completion) {
    // Rejected fixes are filtered out, so a newer rejected fix does not hide an older accepted
    // one. Ties on epoch_ms go to the higher id.
    final String _sql = "SELECT * FROM gps_fixes WHERE trip_id = ? AND accepted = 1 ORDER BY epoch_ms DESC, id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<GpsFixEntity>() {
      @Override
      @Nullable
      public GpsFixEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_id");
          final int _cursorIndexOfEpochMs = CursorUtil.getColumnIndexOrThrow(_cursor, "epoch_ms");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfAccuracyM = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy_m");
          final int _cursorIndexOfSpeedMps = CursorUtil.getColumnIndexOrThrow(_cursor, "speed_mps");
          final int _cursorIndexOfAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "accepted");
          final int _cursorIndexOfRejectReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reject_reason");
          final int _cursorIndexOfBilledDeltaM = CursorUtil.getColumnIndexOrThrow(_cursor, "billed_delta_m");
          final int _cursorIndexOfGhostDeltaM = CursorUtil.getColumnIndexOrThrow(_cursor, "ghost_delta_m");
          final int _cursorIndexOfPhase = CursorUtil.getColumnIndexOrThrow(_cursor, "phase");
          final GpsFixEntity _result;
          // When moveToFirst finds no row, no accepted fix exists and the result is null.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTripId;
            _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
            final long _tmpEpochMs;
            _tmpEpochMs = _cursor.getLong(_cursorIndexOfEpochMs);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final float _tmpAccuracyM;
            _tmpAccuracyM = _cursor.getFloat(_cursorIndexOfAccuracyM);
            final Float _tmpSpeedMps;
            if (_cursor.isNull(_cursorIndexOfSpeedMps)) {
              _tmpSpeedMps = null;
            } else {
              _tmpSpeedMps = _cursor.getFloat(_cursorIndexOfSpeedMps);
            }
            final boolean _tmpAccepted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAccepted);
            _tmpAccepted = _tmp != 0;
            final String _tmpRejectReason;
            if (_cursor.isNull(_cursorIndexOfRejectReason)) {
              _tmpRejectReason = null;
            } else {
              _tmpRejectReason = _cursor.getString(_cursorIndexOfRejectReason);
            }
            final double _tmpBilledDeltaM;
            _tmpBilledDeltaM = _cursor.getDouble(_cursorIndexOfBilledDeltaM);
            final double _tmpGhostDeltaM;
            _tmpGhostDeltaM = _cursor.getDouble(_cursorIndexOfGhostDeltaM);
            final String _tmpPhase;
            _tmpPhase = _cursor.getString(_cursorIndexOfPhase);
            _result = new GpsFixEntity(_tmpId,_tmpTripId,_tmpEpochMs,_tmpLatitude,_tmpLongitude,_tmpAccuracyM,_tmpSpeedMps,_tmpAccepted,_tmpRejectReason,_tmpBilledDeltaM,_tmpGhostDeltaM,_tmpPhase);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The cursor is closed and the query object released after the single run.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Every column is bound and read with built-in string, long, double, int and float calls, so no
  // type converters are needed for these entities.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
