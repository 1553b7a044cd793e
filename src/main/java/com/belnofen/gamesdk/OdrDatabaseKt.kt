/*
 * Holds the schema version shared by the annotation and file name.
 */
package com.belnofen.gamesdk

const val VERSION = 1
