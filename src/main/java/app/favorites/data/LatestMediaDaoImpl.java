/*
 * Implements the latest-media DAO over latest_media_table with Room. Inserts go through an INSERT
 * OR REPLACE adapter built once in the constructor and run as a suspend call inside a transaction.
 * getLatestMediaList returns LiveData that reruns when the table changes, while getLatestTime is a
 * blocking one-shot read that must run off the main thread. Each statement is bound once and
 * released when its query is done: at once for the blocking read, and when the LiveData callable
 * is garbage-collected for the observed one.
 */
package app.favorites.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class LatestMediaDaoImpl implements LatestMediaDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<LatestMedia> __insertionAdapterOfLatestMedia;

  public LatestMediaDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLatestMedia = new EntityInsertionAdapter<LatestMedia>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE lets a second insert that clashes on a uniqueness constraint overwrite the
        // stored value instead of failing.
        return "INSERT OR REPLACE INTO `latest_media_table` (`user_id`,`owner_id`,`latest_media`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LatestMedia value) {
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getOwnerId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOwnerId());
        }
        // The long is bound directly; unlike the string columns it cannot bind NULL.
        stmt.bindLong(3, value.getLatestMedia());
      }
    };
    // The deletion adapter is created but never kept.
    new EntityDeletionOrUpdateAdapter<LatestMedia>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `latest_media_table` WHERE `user_id` = ? AND `owner_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LatestMedia value) {
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getOwnerId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOwnerId());
        }
      }
    };
  }

  @Override
  public Object insert(final LatestMedia latestMedia,
      final Continuation<? super Unit> continuation) {
    // Same pattern as the other write DAOs: a transaction-context suspend call whose Object result
    // is Unit or the suspension marker.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfLatestMedia.insert(latestMedia);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public LiveData<List<LatestMedia>> getLatestMediaList(final String userId) {
    // No ORDER BY, so the list order is whatever SQLite returns.
    final String _sql = "SELECT * FROM latest_media_table WHERE user_id == ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"latest_media_table"}, false, new Callable<List<LatestMedia>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<LatestMedia> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
          final int _cursorIndexOfLatestMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_media");
          final List<LatestMedia> _result = new ArrayList<LatestMedia>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpOwnerId;
            _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
            final long _tmpLatestMedia;
            _tmpLatestMedia = _cursor.getLong(_cursorIndexOfLatestMedia);
            // A NULL user_id or owner_id would make the LatestMedia null checks throw.
            final LatestMedia _item = new LatestMedia(_tmpUserId, _tmpOwnerId, _tmpLatestMedia);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Long getLatestTime(final String ownerId, final String userId) {
    // Picks the largest latest_media for the pair: stored values 100 and 250 for one owner and
    // user give 250. Placeholder 1 is owner_id and 2 is user_id, matching the parameter order.
    final String _sql = "SELECT latest_media FROM latest_media_table WHERE owner_id == ? AND  user_id == ?  ORDER BY latest_media DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (ownerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Blocks the caller, and Room's check throws on the main thread unless the database allows
    // main-thread queries.
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      // Returns null in two cases, no matching row or a row whose column is NULL, so callers
      // cannot tell them apart from the result.
      if(_cursor.moveToFirst()) {
        final Long _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
