/*
 * A number type that MyJsonParser writes as a plain JSON number.
 */
package numbers;

public abstract class NumberValueB extends Number {
}
