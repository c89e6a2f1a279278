/*
 * Keeps a queue of outgoing work in the SQLite `outbox` table and hands back the rows whose retry
 * time has come. enqueue inserts a row and returns its new row id. due reads the rows whose next
 * attempt time has passed, oldest created first, up to a limit. markFailed counts a failed attempt
 * and moves the next attempt time. delete and deleteAll remove rows, and pendingCount streams the
 * row count as a Flow. Each suspending call hands its work to CoroutinesRoom.execute, and the
 * shared update statements are acquired before use and released after.
 */
package in.alvedex.core.database.outbox;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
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
 * The outbox queue over the outbox table, running the SQL that OutboxDao gives. Every write runs
 * inside its own transaction, and full-row reads map columns by name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OutboxDao_Impl implements OutboxDao {
  // The database that every statement is compiled against and that each transaction begins and
  // ends on.
  private final RoomDatabase __db;

  // Plain insert with Room's default ABORT: a repeated idempotency key hits the unique index and
  // throws instead of replacing the queued row.
  private final EntityInsertionAdapter<OutboxEntity> __insertionAdapterOfOutboxEntity;

  // SharedSQLiteStatement gives out one reused compiled statement, or a fresh one when it is
  // already in use, so every acquire below is paired with a release in a finally block.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Shared UPDATE statement for markFailed; its three parameters are bound anew on every call.
  private final SharedSQLiteStatement __preparedStmtOfMarkFailed;

  // Shared statement with no parameters, so nothing is bound before it runs.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds the insertion adapter and the three shared statements over one database; no SQL runs
  // here.
  public OutboxDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOutboxEntity = new EntityInsertionAdapter<OutboxEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) lets the database assign the key for an id of 0.
        return "INSERT OR ABORT INTO `outbox` (`id`,`kind`,`payload_json`,`idempotency_key`,`created_at_ms`,`attempts`,`next_attempt_at_ms`,`last_error`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final OutboxEntity entity) {
        // Values bind in the order of the INSERT column list; an id of 0 turns into NULL through
        // nullif, and any other id is written as given.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getKind());
        statement.bindString(3, entity.getPayloadJson());
        statement.bindString(4, entity.getIdempotencyKey());
        statement.bindLong(5, entity.getCreatedAtMs());
        statement.bindLong(6, entity.getAttempts());
        statement.bindLong(7, entity.getNextAttemptAtMs());
        // bindString does not take null, so a row with no error yet stores SQL NULL in last_error.
        if (entity.getLastError() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getLastError());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM outbox WHERE id = ?";
        return _query;
      }
    };
    // The statement adds one to attempts itself, so the caller passes only the new time and
    // message, never the count.
    this.__preparedStmtOfMarkFailed = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Parameters are numbered in the order they appear: next attempt, error, then id.
        final String _query = "\n"
                + "        UPDATE outbox\n"
                + "        SET attempts = attempts + 1, next_attempt_at_ms = ?, last_error = ?\n"
                + "        WHERE id = ?\n"
                + "        ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM outbox";
        return _query;
      }
    };
  }

  // Returns the row id that insertAndReturnId reports; if the insert throws,
  // setTransactionSuccessful is skipped, endTransaction rolls back, and the exception comes out of
  // the suspend call.
  @Override
  public Object enqueue(final OutboxEntity item, final Continuation<? super Long> $completion) {
    // true runs the callable as a transaction on Room's transaction dispatcher.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfOutboxEntity.insertAndReturnId(item);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // An id with no row changes nothing and raises nothing, because the affected-row count from
  // executeUpdateDelete is dropped.
  @Override
  public Object delete(final long id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        // The id is the only parameter; it is bound before the transaction opens.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        // The outer finally returns the statement to its holder even when the transaction throws,
        // so the next caller is not handed a statement still in use.
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, $completion);
  }

  // For example, a row with attempts 2 ends with attempts 3, next_attempt_at_ms set to
  // nextAttemptAtMs and last_error set to error; an unknown id updates nothing.
  @Override
  public Object markFailed(final long id, final long nextAttemptAtMs, final String error,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkFailed.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, nextAttemptAtMs);
        _argIndex = 2;
        _stmt.bindString(_argIndex, error);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfMarkFailed.release(_stmt);
        }
      }
    }, $completion);
  }

  // Empties the table in a single transaction; once it commits, pendingCount's flow runs again and
  // reads 0.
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
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  // For example, rows created at 100, 200 and 300 with next attempts 500, 0 and 900: due(600, 10)
  // returns the rows created at 100 and 200, in that order. due(600, 1) returns only the row
  // created at 100.
  @Override
  public Object due(final long nowMs, final int limit,
      final Continuation<? super List<OutboxEntity>> $completion) {
    final String _sql = "\n"
            + "        SELECT * FROM outbox\n"
            + "        WHERE next_attempt_at_ms <= ?\n"
            + "        ORDER BY created_at_ms ASC\n"
            + "        LIMIT ?\n"
            + "        ";
    // Borrows a query with two arguments from Room's pool; it goes back only in the finally after
    // the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nowMs);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    // Lets Room stop the query if the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false: a plain read, not run inside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<OutboxEntity>>() {
      @Override
      @NonNull
      public List<OutboxEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up once, before the loop; getColumnIndexOrThrow throws
          // IllegalArgumentException if a column is missing from the result.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
          final int _cursorIndexOfPayloadJson = CursorUtil.getColumnIndexOrThrow(_cursor, "payload_json");
          final int _cursorIndexOfIdempotencyKey = CursorUtil.getColumnIndexOrThrow(_cursor, "idempotency_key");
          final int _cursorIndexOfCreatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at_ms");
          final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
          final int _cursorIndexOfNextAttemptAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "next_attempt_at_ms");
          final int _cursorIndexOfLastError = CursorUtil.getColumnIndexOrThrow(_cursor, "last_error");
          // Sized from the row count; when nothing is due, the loop never runs and the list stays
          // empty.
          final List<OutboxEntity> _result = new ArrayList<OutboxEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OutboxEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpKind;
            _tmpKind = _cursor.getString(_cursorIndexOfKind);
            final String _tmpPayloadJson;
            _tmpPayloadJson = _cursor.getString(_cursorIndexOfPayloadJson);
            final String _tmpIdempotencyKey;
            _tmpIdempotencyKey = _cursor.getString(_cursorIndexOfIdempotencyKey);
            final long _tmpCreatedAtMs;
            _tmpCreatedAtMs = _cursor.getLong(_cursorIndexOfCreatedAtMs);
            final int _tmpAttempts;
            _tmpAttempts = _cursor.getInt(_cursorIndexOfAttempts);
            final long _tmpNextAttemptAtMs;
            _tmpNextAttemptAtMs = _cursor.getLong(_cursorIndexOfNextAttemptAtMs);
            final String _tmpLastError;
            // last_error is the one column read with a NULL check, so a row that has never failed
            // gives a null error.
            if (_cursor.isNull(_cursorIndexOfLastError)) {
              _tmpLastError = null;
            } else {
              _tmpLastError = _cursor.getString(_cursorIndexOfLastError);
            }
            _item = new OutboxEntity(_tmpId,_tmpKind,_tmpPayloadJson,_tmpIdempotencyKey,_tmpCreatedAtMs,_tmpAttempts,_tmpNextAttemptAtMs,_tmpLastError);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor closes and the query returns to the pool on every path, including a throw
          // from the mapping.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Re-queried whenever the outbox table changes.
  @Override
  public Flow<Integer> pendingCount() {
    // One query object serves every re-run of the flow's callable instead of being acquired per
    // run.
    final String _sql = "SELECT COUNT(*) FROM outbox";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"outbox"}, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) without GROUP BY yields exactly one row; the else branch only guards against
          // an empty cursor and then gives 0.
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when the callable is garbage-collected, not when a
      // collector stops.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // The entity needs no type converters, so the list is empty.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
