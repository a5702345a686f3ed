/*
 * Implements SearchKeywordDao over search_table through Room. Both writes go through
 * CoroutinesRoom.execute, which suspends the caller while the callable runs its statement inside a
 * database transaction. The delete statement is one prepared statement that is shared, so each
 * call acquires it and releases it in a finally block. getSearchKeywords binds the user id once
 * and returns LiveData. The invalidation tracker re-runs that query whenever search_table changes
 * and rebuilds the SearchKeyword objects from the rows.
 */
package app.favorites.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SearchHistoryDaoImpl implements SearchKeywordDao {
  /**
   * The database that every statement runs against; it also supplies the transactions and the
   * invalidation tracker that the LiveData query uses.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<SearchKeyword> __insertionAdapterOfSearchKeyword;

  public final SharedSQLiteStatement __preparedStmtOfDelete;

  public SearchHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchKeyword = new EntityInsertionAdapter<SearchKeyword>(__db) {
      @Override
      public String createQuery() {
        // REPLACE also makes a NULL timestamp take the column default, CURRENT_TIMESTAMP, so
        // searching a keyword again moves it to the top.
        return "INSERT OR REPLACE INTO `search_table` (`timestamp`,`user_id`,`search_keyword`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchKeyword value) {
        // Placeholders follow the column list in createQuery: rowKey goes into timestamp, then the
        // user id, then the keyword. A null in any of them binds SQL NULL.
        if (value.rowKey == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.rowKey);
        }
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getSearchKeyword() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSearchKeyword());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM search_table WHERE user_id == ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final SearchKeyword keyword, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If the insert throws, setTransactionSuccessful is never reached, so endTransaction in
        // the finally block rolls the write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfSearchKeyword.insert(keyword);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final String userId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Binding happens before the transaction begins. Release in the finally block returns the
        // shared statement even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        // A null userId binds NULL, and user_id == NULL is never true in SQL, so no row matches
        // and nothing is deleted.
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
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public LiveData<List<SearchKeyword>> getSearchKeywords(final String userId) {
    // Newest first by timestamp.
    final String _sql = "SELECT * FROM search_table WHERE user_id == ? ORDER BY timestamp DESC";
    // The 1 is the placeholder count. The statement must outlive a single query because the
    // LiveData re-runs it on every change, so it is released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Passing false runs the query outside a transaction. The tracker calls call() again after any
    // write to search_table, such as insert or delete above.
    return __db.getInvalidationTracker().createLiveData(new String[]{"search_table"}, false, new Callable<List<SearchKeyword>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<SearchKeyword> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The timestamp column is read back into rowKey, the reverse of how bind writes it.
          final int _cursorIndexOfRowKey = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfSearchKeyword = CursorUtil.getColumnIndexOrThrow(_cursor, "search_keyword");
          // The list is sized from the row count; an empty result gives an empty list, never null.
          final List<SearchKeyword> _result = new ArrayList<SearchKeyword>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            // The constructor takes the user id and the keyword; rowKey is assigned afterwards as
            // a field.
            final SearchKeyword _item = new SearchKeyword(_cursor.getString(_cursorIndexOfUserId), _cursor.getString(_cursorIndexOfSearchKeyword));
            _item.rowKey = _cursor.getString(_cursorIndexOfRowKey);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
