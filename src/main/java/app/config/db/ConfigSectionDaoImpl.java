/*
 * Stores configuration sections in the config_section table through Room and reads them all back.
 * saveSection binds one SectionInfo into an insert-or-replace statement inside a transaction.
 * getSections runs a plain select and rebuilds each SectionInfo column by column. Both methods
 * assert they are not inside a suspending transaction, so they must be called from blocking code.
 */
package app.config.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class ConfigSectionDaoImpl implements SectionDao {
  public final RoomDatabase db;

  public final EntityInsertionAdapter<SectionInfo> insertAdapter;

  public ConfigSectionDaoImpl(RoomDatabase __db) {
    this.db = __db;
    // Room binds by 1-based position in the column list of createQuery, so indices 1 to 3 must
    // stay in the order sectionKey, section_detail, update_time.
    this.insertAdapter = new EntityInsertionAdapter<SectionInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that a row colliding on a unique constraint of the table is replaced,
        // and the insert does not fail.
        return "INSERT OR REPLACE INTO `config_section` (`sectionKey`,`section_detail`,`update_time`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SectionInfo value) {
        // Null strings are bound as SQL NULL, while updateTime is always bound with bindLong and
        // never as NULL.
        if (value.sectionKey == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.sectionKey);
        }
        if (value.sectionContent == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.sectionContent);
        }
        statement.bindLong(3, value.updateTime);
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from config_section";
        return _query;
      }
    };
  }

  @Override
  public void saveSection(final SectionInfo data) {
    db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the write back.
    db.beginTransaction();
    try {
      insertAdapter.insert(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<SectionInfo> getSections() {
    final String _sql = "select * from config_section";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Columns are looked up by name, so a renamed column throws here rather than reading the
      // wrong field.
      final int _cursorIndexOfSectionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionKey");
      final int _cursorIndexOfSectionContent = CursorUtil.getColumnIndexOrThrow(_cursor, "section_detail");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      // The list is sized to the row count up front; an empty table yields an empty list, never
      // null.
      final List<SectionInfo> _result = new ArrayList<SectionInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SectionInfo _item;
        final String _tmpSectionKey;
        if (_cursor.isNull(_cursorIndexOfSectionKey)) {
          _tmpSectionKey = null;
        } else {
          _tmpSectionKey = _cursor.getString(_cursorIndexOfSectionKey);
        }
        final String _tmpSectionContent;
        if (_cursor.isNull(_cursorIndexOfSectionContent)) {
          _tmpSectionContent = null;
        } else {
          _tmpSectionContent = _cursor.getString(_cursorIndexOfSectionContent);
        }
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item = new SectionInfo(_tmpSectionKey,_tmpSectionContent,_tmpUpdateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping a row fails.
      _cursor.close();
      _statement.release();
    }
  }
}
