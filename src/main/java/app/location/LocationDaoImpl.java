package app.location;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.activity.ComponentActivity;

import app.room.i;
import app.room.j;
import app.room.n;
import app.room.p;

import e.q;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class LocationDaoImpl implements LocationDao {
    public final n __db;
    public final j<LocationInfo> __insertionAdapterOfLocationInfo;
    public final i<LocationInfo> __updateAdapterOfLocationInfo;

    public LocationDaoImpl(final n __db) {
        this.__db = __db;
        __insertionAdapterOfLocationInfo = new j<LocationInfo>(__db) {
            @Override
            public String c() {
                // OR ABORT makes a constraint violation fail and throw for this statement. Bind
                // indexes 1 to 6 below must follow this column order.
                return "INSERT OR ABORT INTO `Location` (`id`,`latitude`,`longitude`,`time`,`upload`,`userId`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void e(final b.r.a.f_2 stmt, final LocationInfo value) {
                // A null id is bound as SQL NULL rather than failing on unboxing.
                if (value.id == null) {
                    stmt.H(1);
                } else {
                    stmt.l(1, value.id);
                }
                stmt.g(2, value.latitude);
                stmt.g(3, value.longitude);
                stmt.l(4, value.time);
                stmt.l(5, value.upload);
                stmt.l(6, value.userId);
            }
        };
        __updateAdapterOfLocationInfo = new i<LocationInfo>(__db) {
            @Override
            public String c() {
                // Parameter 7 is the WHERE key. Indexes 1 to 6 follow the SET column order.
                return "UPDATE OR ABORT `Location` SET `id` = ?,`latitude` = ?,`longitude` = ?,`time` = ?,`upload` = ?,`userId` = ? WHERE `id` = ?";
            }

            @Override
            public void e(final b.r.a.f_2 stmt, final LocationInfo value) {
                if (value.id == null) {
                    stmt.H(1);
                } else {
                    stmt.l(1, value.id);
                }
                stmt.g(2, value.latitude);
                stmt.g(3, value.longitude);
                stmt.l(4, value.time);
                stmt.l(5, value.upload);
                stmt.l(6, value.userId);
                // With a null id the WHERE becomes id = NULL, which matches no row, so nothing is
                // updated.
                if (value.id == null) {
                    stmt.H(7);
                } else {
                    stmt.l(7, value.id);
                }
            }
        };
    }

    @Override
    public Object getLast(final e.u.d_2<? super LocationInfo> continuation) {
        // Newest row by time. The result is null when the table is empty.
        final p sql = p.d("select * from location order by time desc limit 1", 0);
        return b.p.f_2.a(__db, false, new CancellationSignal(), new Callable<LocationInfo>() {
            @Override
            public LocationInfo call() throws Exception {
                final Cursor _cursor = b.p.v.b_2.b(__db, sql, false, null);
                try {
                    // Columns are looked up by name, so the order of SELECT * does not matter.
                    final int _cursorIndexOfId = ComponentActivity.c_2.S(_cursor, "id");
                    final int _cursorIndexOfLatitude = ComponentActivity.c_2.S(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = ComponentActivity.c_2.S(_cursor, "longitude");
                    final int _cursorIndexOfTime = ComponentActivity.c_2.S(_cursor, "time");
                    final int _cursorIndexOfUpload = ComponentActivity.c_2.S(_cursor, "upload");
                    final int _cursorIndexOfUserId = ComponentActivity.c_2.S(_cursor, "userId");
                    final LocationInfo _result;
                    if (_cursor.moveToFirst()) {
                        final Integer _tmpId;
                        // Only id is checked for NULL, because it is the only boxed field. The
                        // other columns are read as primitives.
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
                        _result = new LocationInfo(_tmpId, _tmpLatitude, _tmpLongitude, _tmpTime, _tmpUpload, _tmpUserId);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // This runs in finally so the cursor is closed and sql.e() runs even if
                    // reading a row throws.
                    _cursor.close();
                    sql.e();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertAll(final List<LocationInfo> locations, final e.u.d_2<? super q> continuation) {
        // Every item is bound through the UPDATE adapter and stepped with the same statement,
        // reusing it across the loop.
        return b.p.f_2.b(__db, true, new Callable<q>() {
            @Override
            public q call() throws Exception {
                // a() and g() must both run before the try. This lets the finally run h() once
                // they have succeeded.
                __db.a();
                __db.g();
                try {
                    final b.r.a.f_2 stmt = __updateAdapterOfLocationInfo.a();
                    try {
                        for (final LocationInfo location : locations) {
                            __updateAdapterOfLocationInfo.e(stmt, location);
                            stmt.p();
                        }
                    } finally {
                        // The statement is handed back even when binding or stepping one item
                        // throws.
                        __updateAdapterOfLocationInfo.d(stmt);
                    }
                    // l() is reached only if every item succeeded. An exception skips it and goes
                    // straight to h().
                    __db.l();
                    return q.a;
                } finally {
                    __db.h();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(final e.u.d_2<? super List<LocationInfo>> continuation) {
        // Only rows with upload = 0 are returned. An empty table yields an empty list, never null.
        final p sql = p.d("select * from location where upload = 0", 0);
        return b.p.f_2.a(__db, false, new CancellationSignal(), new Callable<List<LocationInfo>>() {
            @Override
            public List<LocationInfo> call() throws Exception {
                final Cursor _cursor = b.p.v.b_2.b(__db, sql, false, null);
                try {
                    final int _cursorIndexOfId = ComponentActivity.c_2.S(_cursor, "id");
                    final int _cursorIndexOfLatitude = ComponentActivity.c_2.S(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = ComponentActivity.c_2.S(_cursor, "longitude");
                    final int _cursorIndexOfTime = ComponentActivity.c_2.S(_cursor, "time");
                    final int _cursorIndexOfUpload = ComponentActivity.c_2.S(_cursor, "upload");
                    final int _cursorIndexOfUserId = ComponentActivity.c_2.S(_cursor, "userId");
                    // The list is presized to the row count so it does not grow while the rows are
                    // copied.
                    final List<LocationInfo> _result = new ArrayList<LocationInfo>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final LocationInfo _item;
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
                        _item = new LocationInfo(_tmpId, _tmpLatitude, _tmpLongitude, _tmpTime, _tmpUpload, _tmpUserId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    sql.e();
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(final LocationInfo location, final e.u.d_2<? super q> continuation) {
        return b.p.f_2.b(__db, true, new Callable<q>() {
            @Override
            public q call() throws Exception {
                __db.a();
                __db.g();
                try {
                    // A single row goes through the INSERT OR ABORT adapter, so a constraint clash
                    // throws out of this call.
                    __insertionAdapterOfLocationInfo.f(location);
                    // This is skipped when the insert throws, and h() in finally still runs.
                    __db.l();
                    return q.a;
                } finally {
                    __db.h();
                }
            }
        }, continuation);
    }
}
