package crypto

/**
 * Holder for the signature key.
 */
object SignKeyHolder {

    /**
     * The signature key for this instance.
     */
    val signKey = KeyPicker.pickRandom(KeyPicker.signKeys)
}
