/*
 * Keeps an in-memory cache of config sections, each mapping function names to JSON objects. The
 * cache is filled from server JSON by parseData or from the database by loadFromDisk. Alongside
 * it, the object tracks per-section update times as one joined string. Parsed sections can be
 * written through the DAO, and the async variants post the same work through MainThreadPoster. The
 * sections map, sectionUpdateTimes and mediationMd5 are shared state that every entry point reads
 * or rewrites.
 */
package config

import android.text.TextUtils
import app.config.ConfigCenter
import app.config.db.SectionDao
import app.config.db.SectionInfo
import app.json.JsonHolder
import logging.Logger
import threading.MainThreadPoster
import com.google.gson.JsonObject
import com.belnofen.gamesdk.room.config.ConfigDatabase
import java.util.concurrent.ConcurrentHashMap

internal object ConfigDataUtils {

  /**
   * Taken from the database singleton when this object is first used, and used for both reads and
   * writes.
   */
  val configDao: SectionDao = ConfigDatabase.instance.configDao()

  /**
   * key is config's key
   * value is a map(funcs)
   */
  @JvmField val sections = ConcurrentHashMap<String, ConcurrentHashMap<String, JsonObject>>()

  /**
   * Holds "key_utime" entries joined by ",", rebuilt after each parsed section and in
   * handleDBData.
   */
  @Volatile
  var sectionUpdateTimes = ""
  /**
   * Assigned only in handleDBData, from the stored mediation function's "md5" field.
   */
  var mediationMd5 = ""
  val pairSeparator = "_"
  val listSeparator = ","

  /**
   * Guards loadFromDisk so the database is read at most once.
   */
  @Volatile private var initialized = false

  fun parseDataAsync(
    data: String,
    saveDB: Boolean,
    updateTimeParams: String,
    action: (Boolean) -> Unit,
  ) {
    MainThreadPoster.post {
      parseData(data,updateTimeParams,saveDB,action)
    }
  }

  fun parseData(data: String, updateTimeParams: String,saveDB: Boolean,  action: (Boolean) -> Unit) {
    val jsonObject = JsonHolder.originalJsonObject(data)
    Logger.d("ConfigDataUtils", "data:%s\n jsonObject:%s", data, jsonObject)
    val sectionKeyList = jsonObject.keySet().toList()

    // entries look like "<sectionKey>_<utime>", joined by ","
    val updateTimeList = updateTimeParams.split(listSeparator)
      .filter { !TextUtils.isEmpty(it) }
      .map { pairStr ->
        val splitIndex = pairStr.lastIndexOf(pairSeparator)
        val k = pairStr.substring(0, splitIndex)
        val v = pairStr.substring(splitIndex + 1)
        return@map k to v
      }.toMutableList()

    Logger.d("ConfigDataUtils", "parseData,updateTimeList:$updateTimeList，sectionKeys:$sectionKeyList")
    // An empty data object reports false and leaves the cache and update times unchanged.
    if (sectionKeyList.isEmpty()) {
      action(false)
      return
    }

    Logger.d("ConfigDataUtils", "parseData,before,sections:$sections")

    sectionKeyList.forEach { key ->
      val section = jsonObject.getAsJsonObject(key) ?: return@forEach
      // Removing utime keeps it out of both the function map and the saved content; a missing
      // utime counts as 0.
      val updateTime = section.remove("utime")?.asLong ?: 0L
      val existedIndex = updateTimeList.indexOfFirst {
        return@indexOfFirst it.first == key
      }
      // Keeps one entry per key and moves it to the end, so "a_1,b_2" with a new utime 5 for a
      // becomes "b_2,a_5".
      if (existedIndex >= 0) {
        updateTimeList.removeAt(existedIndex)
      }
      updateTimeList.add(key to updateTime.toString())
      sectionUpdateTimes = (updateTimeList).joinPairs(pairSeparator,listSeparator)
      Logger.d("ConfigDataUtils", "parseData,section_utimes:$sectionUpdateTimes")

      val funcs = section.keySet().toList()
      funcs.forEach { func ->
        val funcDetail = section.getAsJsonObject(func)
        // New functions are merged into the existing map, and functions missing from this data are
        // kept.
        sections.getOrPut(key) {
          ConcurrentHashMap()
        }[func] = funcDetail
      }
      Logger.d("ConfigDataUtils", "parseData,key:$key,\n section:$section")
      Logger.d("ConfigDataUtils", "parseData,after,sections:$sections")
      if (saveDB) {
        try {
          // Saves the section content without utime, storing the update time in its own field.
          configDao.saveSection(SectionInfo(key, section.toString(), updateTime))
        } catch (e: Throwable) {
          e.printStackTrace()
          Logger.d(
            "base_exception",
            "Fail to save config to disk ,msg:" + e.message + ",localmsg:" + e.localizedMessage
          )
        }
      }
    }
    action(true)
  }

  fun storeMediationAsync(
    data: String,
    saveDB: Boolean,
    action: () -> Unit,
  ) {
    MainThreadPoster.post {
      storeMediation(data, saveDB, action)
    }
  }

  fun storeMediation(
    data: String,
    saveDB: Boolean,
    action: () -> Unit,
  ) {
    val map = sections.getOrPut(ConfigCenter.MEDIATION_SEC) { ConcurrentHashMap() }
    map[ConfigCenter.MEDIATION_FUNC] = JsonHolder.originalJsonObject(data)
    if (saveDB) {
      // Stored with the same section-of-functions shape that handleDBData reads back, with update
      // time 0.
      val mediationJO = JsonObject().apply { add(ConfigCenter.MEDIATION_FUNC, JsonHolder.originalJsonObject(data)) }
      Logger.d("ConfigDataUtils", "mediationJO:%s", mediationJO.toString())
      // Unlike parseData, a failure here is not caught, so the action is skipped.
      configDao.saveSection(SectionInfo(ConfigCenter.MEDIATION_SEC, mediationJO.toString(), 0L))
    }
    action()
  }

  /**
   * Synchronized with the flag, so concurrent callers wait and later calls return at once.
   */
  @Synchronized fun loadFromDisk() {
    if (initialized) return
    Logger.d("ConfigDataUtils", "read room")
    try {
      // A null result counts as empty, and an empty result leaves the cache untouched.
      val secs = configDao.getSections().orEmpty()
      if (secs.isNotEmpty()) {
        handleDBData(secs)
        Logger.d("ConfigDataUtils", "file:" + "secs:$sections")
      }
    } catch (e: Throwable) {
      e.printStackTrace()
      Logger.d("base_exception", e.message.toString())
    }
    // Set even after a failure, so a failed read is never retried.
    initialized = true
  }

  fun handleDBData(secs: List<SectionInfo>) {
    // Replaces the whole cache with the database contents.
    sections.clear()
    val updateTimeList = mutableListOf<Pair<String, String>>()
    secs.forEach { sec ->
      val sectionObj = ConcurrentHashMap<String, JsonObject>()
      sections[sec.sectionKey] = sectionObj
      updateTimeList.add(sec.sectionKey to sec.updateTime.toString())
      val jsonObject = JsonHolder.originalJsonObject(sec.sectionContent)
      val funcs = jsonObject.keySet().toList()

      funcs.forEach { func ->
        val funcDetail = jsonObject.getAsJsonObject(func)
        sectionObj[func] = funcDetail
      }
    }

    sectionUpdateTimes = (updateTimeList).joinPairs(pairSeparator,listSeparator)
    // mediationMd5 keeps its previous value when the stored mediation function or its md5 is
    // absent.
    sections[ConfigCenter.MEDIATION_SEC]?.get(ConfigCenter.MEDIATION_FUNC)?.takeIf { json -> json.isJsonObject }?.let {
      mediationMd5 = it.get("md5")?.asString ?: ""
    }
    Logger.d("ConfigDataUtils", "handleDBData,section_utimes:$sectionUpdateTimes,mediation_md5:$mediationMd5")
  }

}
