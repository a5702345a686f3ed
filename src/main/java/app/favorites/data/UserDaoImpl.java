/*
 * Implements UserDao over user_table with Room. Inserts and updates write all nine columns through
 * bindUser, and reads rebuild each User through readUser, so both helpers must follow the same
 * column list as the SQL. Every write suspends through CoroutinesRoom.execute and runs in its own
 * transaction; setSelected and deleteUser acquire and release their shared prepared statements on
 * each call. getAllUsers and getSelectedUser return LiveData that refreshes when user_table
 * changes. getSelectedUserNow and countSelected query once on the calling thread.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalia.storydownloader.db.User;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class UserDaoImpl implements UserDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  /**
   * The same binder as the insert, plus a tenth placeholder that holds the WHERE key.
   */
  public final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

  public final SharedSQLiteStatement __preparedStmtOfSetSelected;

  public final SharedSQLiteStatement __preparedStmtOfDeleteUser;

  public UserDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // REPLACE means inserting an account that is already stored overwrites its row.
        return "INSERT OR REPLACE INTO `user_table` (`user_id`,`user_name`,`access_token`,`profile_pic_url`,`loginDate`,`cookies`,`fullName`,`biography`,`selected`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        bindUser(stmt, value);
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint failure throws, and update's transaction then ends without
        // being marked successful.
        return "UPDATE OR ABORT `user_table` SET `user_id` = ?,`user_name` = ?,`access_token` = ?,`profile_pic_url` = ?,`loginDate` = ?,`cookies` = ?,`fullName` = ?,`biography` = ?,`selected` = ? WHERE `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Placeholder 10 gets the same user id as placeholder 1. Update therefore rewrites the row
        // whose id equals the User's id, and changes nothing if no such row exists.
        bindUser(stmt, value);
        if (value.getUserId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUserId());
        }
      }
    };
    // An id that matches no row leaves every row at 0, and getSelectedUser then emits null.
    // Because this is a single UPDATE, observers never see an in-between state.
    this.__preparedStmtOfSetSelected = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One statement: the matching row gets 1, every other row 0.
        final String _query = "UPDATE user_table SET selected = (user_id == ?)";
        return _query;
      }
    };
    // Deleting the selected user leaves no row selected; nothing here selects another user.
    this.__preparedStmtOfDeleteUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_table WHERE user_id == ?";
        return _query;
      }
    };
  }

  // Binds the nine columns in table order to placeholders 1 to 9.
  private static void bindUser(SupportSQLiteStatement stmt, User value) {
    if (value.getUserId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.getUserId());
    }
    if (value.getUserName() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getUserName());
    }
    if (value.getUserToken() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getUserToken());
    }
    if (value.getProfilePicUrl() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getProfilePicUrl());
    }
    if (value.getLoginDate() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getLoginDate());
    }
    if (value.getCookies() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getCookies());
    }
    if (value.getFullName() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getFullName());
    }
    if (value.getBiography() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, value.getBiography());
    }
    // selected is stored as the integer 1 or 0, and readUser turns any nonzero value back into
    // true.
    stmt.bindLong(9, value.isSelected() ? 1 : 0);
  }

  // Reads the row under the cursor; the column indices come from the cursor of the same query.
  private static User readUser(Cursor _cursor) {
    // Looking the indices up by name makes the column order of SELECT * irrelevant, but it costs
    // nine lookups per row in getAllUsers.
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
    final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
    final int _cursorIndexOfUserToken = CursorUtil.getColumnIndexOrThrow(_cursor, "access_token");
    final int _cursorIndexOfProfilePicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_pic_url");
    final int _cursorIndexOfLoginDate = CursorUtil.getColumnIndexOrThrow(_cursor, "loginDate");
    final int _cursorIndexOfCookies = CursorUtil.getColumnIndexOrThrow(_cursor, "cookies");
    final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
    final int _cursorIndexOfBiography = CursorUtil.getColumnIndexOrThrow(_cursor, "biography");
    final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
    // The argument order must match the User constructor: id, name, token, picture url, login
    // date, cookies, full name, biography, selected.
    return new User(_cursor.getString(_cursorIndexOfUserId), _cursor.getString(_cursorIndexOfUserName), _cursor.getString(_cursorIndexOfUserToken), _cursor.getString(_cursorIndexOfProfilePicUrl), _cursor.getString(_cursorIndexOfLoginDate), _cursor.getString(_cursorIndexOfCookies), _cursor.getString(_cursorIndexOfFullName), _cursor.getString(_cursorIndexOfBiography), _cursor.getInt(_cursorIndexOfSelected) != 0);
  }

  @Override
  public Object insert(final User user, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // A throw skips setTransactionSuccessful, so endTransaction rolls the insert back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfUser.insert(user);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final User user, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle runs the UPDATE for this one user, and its returned row count is ignored. Zero
          // matching rows is not reported.
          __updateAdapterOfUser.handle(user);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object setSelected(final String userId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetSelected.acquire();
        int _argIndex = 1;
        // A null id binds NULL, and user_id == NULL is never true, so every row ends up with
        // selected set to 0.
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
          __preparedStmtOfSetSelected.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteUser(final String userId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUser.acquire();
        int _argIndex = 1;
        // A null id matches no row, so nothing is deleted.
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
          __preparedStmtOfDeleteUser.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public LiveData<List<User>> getAllUsers() {
    final String _sql = "SELECT * FROM user_table";
    // The statement has 0 placeholders. It lives as long as the Callable and is released in
    // finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query re-runs on each write to user_table, so every insert, update, selection change or
    // delete produces a new list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"user_table"}, false, new Callable<List<User>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<User> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<User> _result = new ArrayList<User>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(readUser(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public LiveData<User> getSelectedUser() {
    // LIMIT 1 returns only one row even if several rows are marked selected. Without an ORDER BY,
    // SQLite decides which one.
    final String _sql = "SELECT * FROM user_table WHERE selected = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Emits null while no user is selected.
    return __db.getInvalidationTracker().createLiveData(new String[]{"user_table"}, false, new Callable<User>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public User call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // moveToFirst is false on an empty result, which gives null instead of reading a row
          // that does not exist.
          return _cursor.moveToFirst() ? readUser(_cursor) : null;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public User getSelectedUserNow() {
    final String _sql = "SELECT * FROM user_table WHERE selected = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Unless the database allows main-thread queries, this throws on the main thread before any
    // query runs.
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? readUser(_cursor) : null;
    } finally {
      _cursor.close();
      // Unlike the LiveData queries, the statement is released right after this single read.
      _statement.release();
    }
  }

  @Override
  public int countSelected() {
    final String _sql = "SELECT COUNT(*) FROM user_table WHERE selected = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) always returns one row, so the result is the count itself; the 0 fallback covers
      // only a cursor with no row.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
