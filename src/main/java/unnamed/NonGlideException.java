/*
 * Unchecked wrapper that keeps a cause from non-Glide code under a fixed message.
 */
package unnamed;

final class NonGlideException extends RuntimeException {
    NonGlideException(Throwable cause) {
        super("Unexpected exception thrown by non-Glide code", cause);
    }
}
