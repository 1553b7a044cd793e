/*
 * Declares an empty helper object in the crypto package.
 */
package crypto

object StringHelper {

}
