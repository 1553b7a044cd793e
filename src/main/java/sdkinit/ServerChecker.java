/*
 * The optional server checker ArrowSdk.initialize takes; nothing reads it beyond that.
 */
package sdkinit;

public interface ServerChecker {
}
