/*
 * Joins pairs into a delimited string, with an empty list giving an empty string.
 */
package config

fun List<Pair<Any, Any>>.joinPairs(
  pairSeparator: String,
  listSeparator: String,
): String {
  if (isEmpty()) return ""
  val stringBuffer = StringBuffer()
  forEach {
    stringBuffer.append(it.first.toString() + pairSeparator + it.second).append(listSeparator)
  }
  // Drops the trailing list separator, so [("a",1),("b",2)] with "_" and "," becomes "a_1,b_2".
  return stringBuffer.substring(0, stringBuffer.length - listSeparator.length)
}
