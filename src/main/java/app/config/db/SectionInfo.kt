/*
 * One stored config section: its key, JSON content text and update time.
 */
package app.config.db

data class SectionInfo(
  val sectionKey: String,
  val sectionContent: String,
  val updateTime: Long
)
