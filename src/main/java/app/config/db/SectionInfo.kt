/*
 * One stored config section: its key, JSON content text and update time.
 */
package app.config.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "config_section")
data class SectionInfo(
  @PrimaryKey @JvmField val sectionKey: String,
  @ColumnInfo(name = "section_detail") @JvmField val sectionContent: String,
  @ColumnInfo(name = "update_time") @JvmField val updateTime: Long
)
