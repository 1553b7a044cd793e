/*
 * Storage interface that reads all saved config sections, possibly null, or saves one.
 */
package app.config.db

interface SectionDao {

  fun getSections(): List<SectionInfo>?

  fun saveSection(sec: SectionInfo)

}
