/*
 * Implements the favourites DAO over fav_table with Room. Each row pairs an owning account
 * (user_id) with one saved profile. The constructor builds three reusable write forms once: an
 * INSERT OR REPLACE adapter, a DELETE adapter keyed on user_id and fav_user_name, and a shared
 * DELETE statement. Each write runs as a suspend call in its own transaction. Most reads return
 * LiveData that reruns its query whenever fav_table changes, while getFavUserNamesIn runs once on
 * the calling thread.
 */
package app.favorites.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class FavUserDaoImpl implements FavUserDao {
  /**
   * Every adapter and statement below is tied to this database, and every transaction begins and
   * ends on it.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<FavUser> __insertionAdapterOfFavUser;

  public final EntityDeletionOrUpdateAdapter<FavUser> __deletionAdapterOfFavUser;

  /**
   * One compiled statement reused across deleteFavUser calls; each acquire must be matched by a
   * release so later calls can get it back.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteFavUser;

  public FavUserDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavUser = new EntityInsertionAdapter<FavUser>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert that clashes with a uniqueness constraint overwrite the
        // stored row instead of failing.
        return "INSERT OR REPLACE INTO `fav_table` (`timestamp`,`user_id`,`fav_user_id`,`fav_user_name`,`fav_user_full_name`,`fav_user_profile_pic_url`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavUser value) {
        // Placeholders follow the column order in the INSERT text, 1 timestamp, 2 user_id up to 6
        // picture URL; a null field binds SQL NULL rather than leaving the slot unbound.
        if (value.timestamp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.timestamp);
        }
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getFavUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFavUserId());
        }
        if (value.getFavUserName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFavUserName());
        }
        if (value.getFavUserFullName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFavUserFullName());
        }
        if (value.getFavProfilePicUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFavProfilePicUrl());
        }
      }
    };
    this.__deletionAdapterOfFavUser = new EntityDeletionOrUpdateAdapter<FavUser>(__db) {
      @Override
      public String createQuery() {
        // Only user_id and fav_user_name pick the row, so the other fields of the FavUser given to
        // delete need not match what is stored.
        return "DELETE FROM `fav_table` WHERE `user_id` = ? AND `fav_user_name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavUser value) {
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getFavUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFavUserName());
        }
      }
    };
    this.__preparedStmtOfDeleteFavUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is fav_user_name and 2 is user_id, the reverse of deleteFavUser's
        // parameter order, so the binding there fills them in that order.
        final String _query = "DELETE FROM fav_table WHERE fav_user_name == ? AND  user_id == ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final FavUser favUser, final Continuation<? super Unit> continuation) {
    // The true flag asks Room to run the callable in a transaction context; the Object returned is
    // either the Unit result or Kotlin's suspension marker.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful must come before endTransaction or the insert is rolled back;
        // if the insert throws, that call is skipped and nothing is kept.
        __db.beginTransaction();
        try {
          __insertionAdapterOfFavUser.insert(favUser);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final FavUser user, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the two key columns from user and runs the DELETE; a call that matches no
          // row changes nothing.
          __deletionAdapterOfFavUser.handle(user);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteFavUser(final String userId, final String favUserName,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Arguments are bound before the transaction opens; the finally block ends the transaction
        // first and then hands the statement back, even when the update throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFavUser.acquire();
        int _argIndex = 1;
        if (favUserName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, favUserName);
        }
        _argIndex = 2;
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, userId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteFavUser.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public LiveData<List<FavUser>> getFavUsers(final String userId) {
    // Bound once here and reused by every rerun of the callable, which is why release is left to
    // finalize rather than to the end of call.
    final String _sql = "SELECT * FROM fav_table WHERE user_id == ?  ORDER BY timestamp DESC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The LiveData reruns call whenever fav_table is invalidated while it is observed, so each
    // insert or delete pushes a fresh list to observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"fav_table"}, false, new Callable<List<FavUser>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<FavUser> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up by column name, so the SELECT * column order does not matter; a
          // missing column throws.
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfFavUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_user_id");
          final int _cursorIndexOfFavUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_user_name");
          final int _cursorIndexOfFavUserFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_user_full_name");
          final int _cursorIndexOfFavProfilePicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_user_profile_pic_url");
          final List<FavUser> _result = new ArrayList<FavUser>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpFavUserId;
            _tmpFavUserId = _cursor.getString(_cursorIndexOfFavUserId);
            final String _tmpFavUserName;
            _tmpFavUserName = _cursor.getString(_cursorIndexOfFavUserName);
            final String _tmpFavUserFullName;
            _tmpFavUserFullName = _cursor.getString(_cursorIndexOfFavUserFullName);
            final String _tmpFavProfilePicUrl;
            _tmpFavProfilePicUrl = _cursor.getString(_cursorIndexOfFavProfilePicUrl);
            // A NULL in any of these five columns would make the FavUser null checks throw;
            // timestamp is not a constructor parameter and is copied in afterwards.
            final FavUser _item = new FavUser(_tmpUserId, _tmpFavUserId, _tmpFavUserName, _tmpFavUserFullName, _tmpFavProfilePicUrl);
            _item.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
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
  public List<String> getFavUserNamesIn(final String userId, final List<String> users) {
    // The IN list is built per call because its length follows users: three names give IN (?,?,?)
    // and an _argCount of 4, with userId at index 1 and the names at 2 to 4.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT fav_user_name FROM fav_table WHERE user_id == ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND fav_user_name IN (");
    final int _inputSize = users.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")  ORDER BY timestamp DESC ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    for (String _item : users) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Unlike the LiveData queries this blocks the caller, and Room's check throws on the main
    // thread unless the database allows main-thread queries.
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item_1;
        _item_1 = _cursor.getString(0);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<String>> getFavUserNames(final String userId) {
    // Same filter and order as getFavUsers but only the name column, read by position 0 since the
    // SELECT returns one column.
    final String _sql = "SELECT fav_user_name FROM fav_table WHERE user_id == ? ORDER BY timestamp DESC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"fav_table"}, false, new Callable<List<String>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            _item = _cursor.getString(0);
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
  public LiveData<FavUser> getFavUser(final String userId, final String favUserName) {
    // Binding order follows the SQL text, name first and account id second.
    final String _sql = "SELECT * FROM fav_table WHERE fav_user_name == ? AND  user_id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (favUserName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, favUserName);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"fav_table"}, false, new Callable<FavUser>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public FavUser call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfFavUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_user_id");
          final int _cursorIndexOfFavUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_user_name");
          final int _cursorIndexOfFavUserFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_user_full_name");
          final int _cursorIndexOfFavProfilePicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_user_profile_pic_url");
          final FavUser _result;
          // Only the first row is read; when no favourite matches, the LiveData delivers null
          // instead of throwing.
          if(_cursor.moveToFirst()) {
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpFavUserId;
            _tmpFavUserId = _cursor.getString(_cursorIndexOfFavUserId);
            final String _tmpFavUserName;
            _tmpFavUserName = _cursor.getString(_cursorIndexOfFavUserName);
            final String _tmpFavUserFullName;
            _tmpFavUserFullName = _cursor.getString(_cursorIndexOfFavUserFullName);
            final String _tmpFavProfilePicUrl;
            _tmpFavProfilePicUrl = _cursor.getString(_cursorIndexOfFavProfilePicUrl);
            _result = new FavUser(_tmpUserId, _tmpFavUserId, _tmpFavUserName, _tmpFavUserFullName, _tmpFavProfilePicUrl);
            _result.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
