/*
 * Declares an empty singleton object that has no members at all.
 */
package app.lifecycle

object ModuleRegistrar {
}
