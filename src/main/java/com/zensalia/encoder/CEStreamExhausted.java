package com.zensalia.encoder;

import java.io.IOException;

/**
 * A {@link CEStreamExhausted} exception is thrown
 * when the input stream has been exhausted.
 */
public class CEStreamExhausted extends IOException {
}
