/*
 * Declares an empty singleton object with no members.
 */
package app.ads

object Constants
