/*
 * What EventReporter hands its events to (the SDK's own log-server tracker).
 */
package app.stats

interface Tracker
