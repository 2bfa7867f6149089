/*
 * Implements LocationDao on Room. Each method takes a Continuation and hands a Callable to
 * CoroutinesRoom, which runs it against __db. getLast and getAll run a raw query, map rows to
 * Location by column name, and always close the cursor and release the query. insert and insertAll
 * write inside a transaction: insert goes through an INSERT OR ABORT adapter, while insertAll
 * binds each item into one reused UPDATE OR ABORT statement keyed by id. Both adapters are built
 * once in the constructor and shared by every call.
 */
package app.location;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import app.room.CoroutinesRoom;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class LocationDaoImpl implements LocationDao {
    /** The update adapter with bind made public, so insertAll can bind each row itself. */
    public abstract static class LocationUpdateAdapter extends EntityDeletionOrUpdateAdapter<Location> {
        /**
         * Package-private, so only the anonymous subclass in this constructor extends it.
         */
        LocationUpdateAdapter(RoomDatabase database) {
            super(database);
        }

        @Override
        public abstract void bind(SupportSQLiteStatement stmt, Location value);
    }

    public final RoomDatabase __db;
    /**
     * Binds placeholders 1 to 6 in column order id, latitude, longitude, time, upload, userId.
     */
    public final EntityInsertionAdapter<Location> __insertionAdapterOfLocationInfo;
    public final LocationUpdateAdapter __updateAdapterOfLocationInfo;

    public LocationDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        __insertionAdapterOfLocationInfo = new EntityInsertionAdapter<Location>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation, such as a duplicate id, abort the
                // statement and throw.
                return "INSERT OR ABORT INTO `Location` (`id`,`latitude`,`longitude`,`time`,`upload`,`userId`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Location value) {
                // A null id is bound as SQL NULL instead of being unboxed, which would throw
                // NullPointerException.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                stmt.bindDouble(2, value.getLatitude());
                stmt.bindDouble(3, value.getLongitude());
                stmt.bindLong(4, value.getTime());
                stmt.bindLong(5, value.getUpload());
                stmt.bindLong(6, value.getUserId());
            }
        };
        __updateAdapterOfLocationInfo = new LocationUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // id appears twice: placeholder 1 sets it and placeholder 7 selects the row to
                // change.
                return "UPDATE OR ABORT `Location` SET `id` = ?,`latitude` = ?,`longitude` = ?,`time` = ?,`upload` = ?,`userId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Location value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                stmt.bindDouble(2, value.getLatitude());
                stmt.bindDouble(3, value.getLongitude());
                stmt.bindLong(4, value.getTime());
                stmt.bindLong(5, value.getUpload());
                stmt.bindLong(6, value.getUserId());
                // Placeholder 7 is the WHERE key; with a null id, id = NULL matches no row, so
                // nothing is updated.
                if (value.getId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getId());
                }
            }
        };
    }

    @Override
    public Object getLast(final Continuation<? super Location> continuation) {
        // acquire takes a pooled query object with no arguments, which must be released after use.
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("select * from location order by time desc limit 1", 0);
        return CoroutinesRoom.executeWithSignal(__db, false, new CancellationSignal(), new Callable<Location>() {
            @Override
            public Location call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, sql, false, null);
                try {
                    // Each index lookup throws if the column is missing, before any row is read.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final Location _result;
                    // Only the first row is read; with order by time desc limit 1 it is the
                    // newest, and an empty table yields null.
                    if (_cursor.moveToFirst()) {
                        final Integer _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getInt(_cursorIndexOfId);
                        }
                        final double _tmpLatitude;
                        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                        final double _tmpLongitude;
                        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                        final long _tmpTime;
                        // time is read as long, while id, upload and userId are read as int.
                        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                        final int _tmpUpload;
                        _tmpUpload = _cursor.getInt(_cursorIndexOfUpload);
                        final int _tmpUserId;
                        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                        _result = new Location(_tmpId, _tmpLatitude, _tmpLongitude, _tmpTime, _tmpUpload, _tmpUserId);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // This runs in finally so the cursor is closed and sql.release() runs even if
                    // reading a row throws.
                    _cursor.close();
                    sql.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertAll(final List<Location> locations, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Both calls below must run before the try. This lets the finally run endTransaction() once
                // they have succeeded.
                __db.assertNotSuspendingTransaction();
                __db.beginTransaction();
                try {
                    // One statement is acquired and reused for every item instead of one per
                    // location.
                    final SupportSQLiteStatement stmt = __updateAdapterOfLocationInfo.acquire();
                    try {
                        for (final Location location : locations) {
                            // bind rewrites all seven placeholders each time, so no value from the
                            // previous item carries over.
                            __updateAdapterOfLocationInfo.bind(stmt, location);
                            // The affected-row count is ignored, so an id with no matching row is
                            // skipped silently. An empty list runs no update and still commits.
                            stmt.executeUpdateDelete();
                        }
                    } finally {
                        // The statement goes back to the adapter even when an update throws.
                        __updateAdapterOfLocationInfo.release(stmt);
                    }
                    // setTransactionSuccessful() is reached only if every item succeeded. An exception skips it and goes
                    // straight to endTransaction().
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Example: with three locations, if the second update throws, the first is
                    // rolled back as well, since the transaction ends unmarked.
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(final Continuation<? super List<Location>> continuation) {
        // Only rows whose upload column is 0 are returned.
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("select * from location where upload = 0", 0);
        return CoroutinesRoom.executeWithSignal(__db, false, new CancellationSignal(), new Callable<List<Location>>() {
            @Override
            public List<Location> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, sql, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    // Sized from the row count up front; an empty result gives an empty list,
                    // never null.
                    final List<Location> _result = new ArrayList<Location>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Location _item;
                        final Integer _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getInt(_cursorIndexOfId);
                        }
                        final double _tmpLatitude;
                        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                        final double _tmpLongitude;
                        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                        final long _tmpTime;
                        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                        final int _tmpUpload;
                        _tmpUpload = _cursor.getInt(_cursorIndexOfUpload);
                        final int _tmpUserId;
                        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                        _item = new Location(_tmpId, _tmpLatitude, _tmpLongitude, _tmpTime, _tmpUpload, _tmpUserId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    sql.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(final Location location, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Throws if a suspending transaction is already active, before any transaction is
                // opened.
                __db.assertNotSuspendingTransaction();
                __db.beginTransaction();
                try {
                    // The adapter acquires, binds, runs and releases its own INSERT statement.
                    __insertionAdapterOfLocationInfo.insert(location);
                    // This is skipped when the insert throws, and endTransaction() in finally still runs.
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }
}
