/*
 * A block that does nothing, for restores that have no purchase flow to launch afterwards.
 */
package app.pay

object NoOpBlock : () -> Unit {
    override fun invoke() {}
}
