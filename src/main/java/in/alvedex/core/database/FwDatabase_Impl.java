/*
 * Opens the app's SQLite file through the configured open-helper factory, with a callback that
 * tells Room how to create, drop, open and verify the three tables at schema version 3. Room
 * compares the hash stored in the file with IDENTITY_HASH to decide whether the file matches this
 * class. The DAOs are created lazily, each given this database, and DAO flows learn of changes
 * through the invalidation tracker. clearAllTables empties every table in one transaction and then
 * compacts the file.
 */
package in.alvedex.core.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import in.alvedex.core.database.outbox.OutboxDao;
import in.alvedex.core.database.outbox.OutboxDao_Impl;
import in.alvedex.core.database.trip.TripDao;
import in.alvedex.core.database.trip.TripDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Room implementation of FwDatabase, written in the form Room's compiler gives and found by
 * Room.databaseBuilder under this name. It creates the version-3 schema (outbox, trips, gps_fixes)
 * on a fresh file, lets the migrations upgrade an older one, and checks the tables against the
 * entities on every open.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FwDatabase_Impl extends FwDatabase {
  // The identity hash stored in room_master_table. It is the MD5 of the schema's CREATE
  // statements below, so a change to any of them must change it too.
  private static final String IDENTITY_HASH = "d714ebec807a2480134038b5507e5ceb";

  // Cached DAO instance; volatile, so a thread that reads a non-null value also sees a fully
  // constructed DAO without taking the lock.
  private volatile OutboxDao _outboxDao;

  // Same lazy caching as _outboxDao; null until the first tripDao() call fills it.
  private volatile TripDao _tripDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(3) declares schema version 3: Room compares it with the file's version to choose
    // createAllTables for a new file, the migrations for an older one, or neither for a current
    // one. The identity hash is passed twice, as the current and as the legacy value, so a file
    // stamped with that hash is accepted and any other hash fails the open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // A fresh file gets the version-3 tables at once; the migrations only run on older
        // files. trips comes before gps_fixes, whose foreign key references it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `outbox` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `kind` TEXT NOT NULL, `payload_json` TEXT NOT NULL, `idempotency_key` TEXT NOT NULL, `created_at_ms` INTEGER NOT NULL, `attempts` INTEGER NOT NULL, `next_attempt_at_ms` INTEGER NOT NULL, `last_error` TEXT)");
        // The unique index means no two outbox rows can share an idempotency_key; an insert with a
        // key already present hits a constraint conflict.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_outbox_idempotency_key` ON `outbox` (`idempotency_key`)");
        // trips uses a TEXT primary key with no autoincrement, so every row's id must be supplied
        // on insert. The columns that allow NULL here must be exactly those marked notNull false
        // in onValidateSchema, or every open fails validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `trips` (`id` TEXT NOT NULL, `status` TEXT NOT NULL, `fare_mode` TEXT NOT NULL, `rate_per_km` INTEGER NOT NULL, `hourly_rate` INTEGER NOT NULL, `booked_hours` INTEGER NOT NULL, `customer` TEXT NOT NULL, `vehicle_body` TEXT NOT NULL, `vehicle_plate` TEXT NOT NULL, `starting_point` TEXT NOT NULL, `note` TEXT NOT NULL, `started_at_ms` INTEGER NOT NULL, `clock_at_ms` INTEGER NOT NULL, `stopped_at_ms` INTEGER, `billed_meters` REAL NOT NULL, `ghost_meters` REAL NOT NULL, `elapsed_ms` INTEGER NOT NULL, `pause_ms` INTEGER NOT NULL, `waiting_charge_on` INTEGER NOT NULL, `last_lat` REAL, `last_lon` REAL, `last_accuracy_m` REAL, `last_fix_at_ms` INTEGER, `last_speed_kmh` INTEGER NOT NULL, `gps_ok` INTEGER NOT NULL, `online` INTEGER NOT NULL, `drop_point` TEXT NOT NULL, `invoiced` INTEGER NOT NULL, `fare_paise` INTEGER NOT NULL, `lines_json` TEXT NOT NULL, `invoice_number` TEXT, `visibility` TEXT NOT NULL, `client_updated_at_ms` INTEGER NOT NULL, `server_updated_at` TEXT, `meta` TEXT NOT NULL, `pickup_full` TEXT NOT NULL, `drop_full` TEXT NOT NULL, `picked_up_label` TEXT NOT NULL, `dropped_label` TEXT NOT NULL, `map_chip` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // While foreign key enforcement is on, each fix must name an existing trip in trip_id. ON
        // UPDATE NO ACTION means that changing the id of a trip that still has fixes is refused,
        // not passed on to the fixes.
        db.execSQL("CREATE TABLE IF NOT EXISTS `gps_fixes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `trip_id` TEXT NOT NULL, `epoch_ms` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy_m` REAL NOT NULL, `speed_mps` REAL, `accepted` INTEGER NOT NULL, `reject_reason` TEXT, `billed_delta_m` REAL NOT NULL, `ghost_delta_m` REAL NOT NULL, `phase` TEXT NOT NULL, FOREIGN KEY(`trip_id`) REFERENCES `trips`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Two indexes lead with trip_id: this one serves lookups by trip and the cascade's search
        // for child rows, and the next serves per-trip queries that order or range by epoch_ms.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_gps_fixes_trip_id` ON `gps_fixes` (`trip_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_gps_fixes_trip_id_epoch_ms` ON `gps_fixes` (`trip_id`, `epoch_ms`)");
        // Room reads identity_hash back from this table on every later open and compares it with
        // IDENTITY_HASH. The table has a single row with id 42, and INSERT OR REPLACE overwrites
        // it.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Called by RoomOpenHelper only on a version change that has no migration path and only
        // when the configuration allows destructive migration. createAllTables runs right after,
        // so every trip, fix and outbox row is lost.
        db.execSQL("DROP TABLE IF EXISTS `outbox`");
        db.execSQL("DROP TABLE IF EXISTS `trips`");
        db.execSQL("DROP TABLE IF EXISTS `gps_fixes`");
        // Copied to a local before the null check, so the check and the loop see the same list.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // These callbacks fire only for a brand-new file, after createAllTables has built the
        // tables.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stored first so that the invalidation tracker and the callbacks below work against the
        // connection now open.
        mDatabase = db;
        // SQLite leaves foreign keys off by default; without this, deleting a trip would leave
        // its gps_fixes rows behind instead of cascading.
        db.execSQL("PRAGMA foreign_keys = ON");
        // Hooks the invalidation tracker to this connection; without it the DAO flows would never
        // be told that a table changed.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Migrations run with any FTS sync triggers removed; this schema has no FTS tables, so
        // there are none to drop.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Left empty: this schema needs no extra work after a migration.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Runs after create and after every migration. A table that differs from its entity (a
      // column's name, type, nullability or key, a foreign key, an index) fails the open with
      // both shapes in the message, rather than failing later on a query.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Each Column takes name, SQL type, notNull, position in the primary key (0 if not part of
        // it), default value and origin. The size hint matches the table's column count, 8 here.
        final HashMap<String, TableInfo.Column> _columnsOutbox = new HashMap<String, TableInfo.Column>(8);
        _columnsOutbox.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutbox.put("kind", new TableInfo.Column("kind", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutbox.put("payload_json", new TableInfo.Column("payload_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutbox.put("idempotency_key", new TableInfo.Column("idempotency_key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutbox.put("created_at_ms", new TableInfo.Column("created_at_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutbox.put("attempts", new TableInfo.Column("attempts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutbox.put("next_attempt_at_ms", new TableInfo.Column("next_attempt_at_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutbox.put("last_error", new TableInfo.Column("last_error", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOutbox = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOutbox = new HashSet<TableInfo.Index>(1);
        // Index arguments are name, unique, columns and sort orders. This one is unique, matching
        // CREATE UNIQUE INDEX, so a file whose index lost that flag fails the check.
        _indicesOutbox.add(new TableInfo.Index("index_outbox_idempotency_key", true, Arrays.asList("idempotency_key"), Arrays.asList("ASC")));
        final TableInfo _infoOutbox = new TableInfo("outbox", _columnsOutbox, _foreignKeysOutbox, _indicesOutbox);
        final TableInfo _existingOutbox = TableInfo.read(db, "outbox");
        // A mismatch returns a failed result instead of throwing; RoomOpenHelper turns it into an
        // exception whose message names the entity class and shows both table descriptions.
        if (!_infoOutbox.equals(_existingOutbox)) {
          return new RoomOpenHelper.ValidationResult(false, "outbox(in.alvedex.core.database.outbox.OutboxEntity).\n"
                  + " Expected:\n" + _infoOutbox + "\n"
                  + " Found:\n" + _existingOutbox);
        }
        // 40 entries, one per trips column; only id has a non-zero primary key position.
        final HashMap<String, TableInfo.Column> _columnsTrips = new HashMap<String, TableInfo.Column>(40);
        _columnsTrips.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("fare_mode", new TableInfo.Column("fare_mode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("rate_per_km", new TableInfo.Column("rate_per_km", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("hourly_rate", new TableInfo.Column("hourly_rate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("booked_hours", new TableInfo.Column("booked_hours", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("customer", new TableInfo.Column("customer", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("vehicle_body", new TableInfo.Column("vehicle_body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("vehicle_plate", new TableInfo.Column("vehicle_plate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("starting_point", new TableInfo.Column("starting_point", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("note", new TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("started_at_ms", new TableInfo.Column("started_at_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("clock_at_ms", new TableInfo.Column("clock_at_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Seven trips columns accept NULL: this one, last_lat, last_lon, last_accuracy_m,
        // last_fix_at_ms, invoice_number and server_updated_at. Every other column must be NOT
        // NULL in the file, or validation fails.
        _columnsTrips.put("stopped_at_ms", new TableInfo.Column("stopped_at_ms", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("billed_meters", new TableInfo.Column("billed_meters", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("ghost_meters", new TableInfo.Column("ghost_meters", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("elapsed_ms", new TableInfo.Column("elapsed_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("pause_ms", new TableInfo.Column("pause_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("waiting_charge_on", new TableInfo.Column("waiting_charge_on", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("last_lat", new TableInfo.Column("last_lat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("last_lon", new TableInfo.Column("last_lon", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("last_accuracy_m", new TableInfo.Column("last_accuracy_m", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("last_fix_at_ms", new TableInfo.Column("last_fix_at_ms", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("last_speed_kmh", new TableInfo.Column("last_speed_kmh", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("gps_ok", new TableInfo.Column("gps_ok", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("online", new TableInfo.Column("online", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("drop_point", new TableInfo.Column("drop_point", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("invoiced", new TableInfo.Column("invoiced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("fare_paise", new TableInfo.Column("fare_paise", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("lines_json", new TableInfo.Column("lines_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("invoice_number", new TableInfo.Column("invoice_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("visibility", new TableInfo.Column("visibility", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("client_updated_at_ms", new TableInfo.Column("client_updated_at_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("server_updated_at", new TableInfo.Column("server_updated_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("meta", new TableInfo.Column("meta", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("pickup_full", new TableInfo.Column("pickup_full", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("drop_full", new TableInfo.Column("drop_full", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("picked_up_label", new TableInfo.Column("picked_up_label", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("dropped_label", new TableInfo.Column("dropped_label", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrips.put("map_chip", new TableInfo.Column("map_chip", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets: trips declares no foreign keys and no secondary index, only its primary key
        // on id.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrips = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrips = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrips = new TableInfo("trips", _columnsTrips, _foreignKeysTrips, _indicesTrips);
        final TableInfo _existingTrips = TableInfo.read(db, "trips");
        if (!_infoTrips.equals(_existingTrips)) {
          return new RoomOpenHelper.ValidationResult(false, "trips(in.alvedex.core.database.trip.TripEntity).\n"
                  + " Expected:\n" + _infoTrips + "\n"
                  + " Found:\n" + _existingTrips);
        }
        final HashMap<String, TableInfo.Column> _columnsGpsFixes = new HashMap<String, TableInfo.Column>(12);
        _columnsGpsFixes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGpsFixes.put("trip_id", new TableInfo.Column("trip_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGpsFixes.put("epoch_ms", new TableInfo.Column("epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGpsFixes.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGpsFixes.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGpsFixes.put("accuracy_m", new TableInfo.Column("accuracy_m", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // speed_mps and reject_reason are the only gps_fixes columns that accept NULL.
        _columnsGpsFixes.put("speed_mps", new TableInfo.Column("speed_mps", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGpsFixes.put("accepted", new TableInfo.Column("accepted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGpsFixes.put("reject_reason", new TableInfo.Column("reject_reason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGpsFixes.put("billed_delta_m", new TableInfo.Column("billed_delta_m", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGpsFixes.put("ghost_delta_m", new TableInfo.Column("ghost_delta_m", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGpsFixes.put("phase", new TableInfo.Column("phase", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGpsFixes = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are the referenced table, ON DELETE, ON UPDATE, child columns and
        // parent columns. They must match the CREATE TABLE clause, so a migration that builds
        // gps_fixes without CASCADE fails here.
        _foreignKeysGpsFixes.add(new TableInfo.ForeignKey("trips", "CASCADE", "NO ACTION", Arrays.asList("trip_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesGpsFixes = new HashSet<TableInfo.Index>(2);
        _indicesGpsFixes.add(new TableInfo.Index("index_gps_fixes_trip_id", false, Arrays.asList("trip_id"), Arrays.asList("ASC")));
        // Column order counts: an index on (trip_id, epoch_ms) and one on (epoch_ms, trip_id)
        // compare as different.
        _indicesGpsFixes.add(new TableInfo.Index("index_gps_fixes_trip_id_epoch_ms", false, Arrays.asList("trip_id", "epoch_ms"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoGpsFixes = new TableInfo("gps_fixes", _columnsGpsFixes, _foreignKeysGpsFixes, _indicesGpsFixes);
        final TableInfo _existingGpsFixes = TableInfo.read(db, "gps_fixes");
        if (!_infoGpsFixes.equals(_existingGpsFixes)) {
          return new RoomOpenHelper.ValidationResult(false, "gps_fixes(in.alvedex.core.database.trip.GpsFixEntity).\n"
                  + " Expected:\n" + _infoGpsFixes + "\n"
                  + " Found:\n" + _existingGpsFixes);
        }
        // All three tables matched their entities, so the open goes ahead.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The file is named from config.name, with a null name giving an in-memory database. SQLite's
    // create, upgrade and open events go to _openCallback, and config.sqliteOpenHelperFactory
    // picks the SQLite implementation that serves them.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Flows from the DAOs re-run their query when one of these tables changes.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty and the tracker watches
    // just the three named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "outbox", "trips", "gps_fixes");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries, so
    // callers must move to a background dispatcher first.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes commit together or not at all; an exception before
      // setTransactionSuccessful rolls every table back.
      super.beginTransaction();
      // Deferred foreign keys let the tables empty in any order within the transaction.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `outbox`");
      // With foreign keys on, this delete already cascades to gps_fixes; the next statement
      // removes any fixes that remain, so the tables end empty either way.
      _db.execSQL("DELETE FROM `trips`");
      _db.execSQL("DELETE FROM `gps_fixes`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is closed even when a delete throws; it
      // commits only if setTransactionSuccessful was reached.
      super.endTransaction();
      // A full WAL checkpoint copies the logged changes into the main file before the VACUUM
      // below. The cursor is closed at once because its row is not needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so when this call was nested in an outer one the
      // file is left uncompacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO to the type converter classes its queries need; Room checks these against the
    // converters given to the builder when the database is set up.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(OutboxDao.class, OutboxDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TripDao.class, TripDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  // The schema has no auto-migrations; its upgrades are the hand-written ones in Migrations.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  // Each DAO is made once, on first use, and shared from then on.
  @Override
  public OutboxDao outboxDao() {
    // Fast path without the lock; once set, the field is never reassigned.
    if (_outboxDao != null) {
      return _outboxDao;
    } else {
      // Checks again under the lock, so two threads racing here still end up sharing one
      // OutboxDao_Impl.
      synchronized(this) {
        if(_outboxDao == null) {
          _outboxDao = new OutboxDao_Impl(this);
        }
        return _outboxDao;
      }
    }
  }

  @Override
  public TripDao tripDao() {
    // Same lazy pattern as outboxDao, and it locks on the same monitor, this database.
    if (_tripDao != null) {
      return _tripDao;
    } else {
      synchronized(this) {
        if(_tripDao == null) {
          _tripDao = new TripDao_Impl(this);
        }
        return _tripDao;
      }
    }
  }
}
