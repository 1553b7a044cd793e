/*
 * Storage interface that reads all saved config sections, possibly null, or saves one.
 */
package app.config.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SectionDao {

  @Query("select * from config_section")
  fun getSections(): List<SectionInfo>?

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun saveSection(sec: SectionInfo)

}
