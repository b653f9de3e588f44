package demo;

/**
 * Thrown when a client cannot be built from its parameter.
 */
public class SdkException extends RuntimeException {
    /**
     * Unchecked, so check() can throw it without a throws clause.
     */
    public SdkException(String message) {
        super(message);
    }
}
