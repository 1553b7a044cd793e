/*
 * Maps an ad load error type to its message and its numeric code. Both switches must cover the
 * same types: 1 gives 101, 2 gives 102 and 3 gives 103.
 */
package app.errors;

public final class ErrorCodes {

    // Message for an ad load error type (1..3)
    public static String errorMessage(int errorType) {
        switch (errorType) {
            case 3:
                return "ad format errorl";
            case 2:
                return "get Ad is null";
            case 1:
                return "no cache";
            default:
                // Any other type reaches throw null, which raises a NullPointerException.
                throw null;
        }
    }

    // Numeric code for an ad load error type (1..3)
    public static int errorCode(int errorType) {
        switch (errorType) {
            case 3:
                return 103;
            case 2:
                return 102;
            case 1:
                return 101;
            default:
                // Types outside 1 to 3 raise the same NullPointerException here.
                throw null;
        }
    }
}
