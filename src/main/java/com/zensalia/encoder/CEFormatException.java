package com.zensalia.encoder;

import java.io.IOException;

/**
 * A {@link CEFormatException} exception is thrown 
 * when trying to decode invalid encoded data.
 */
public class CEFormatException extends IOException {
  /**
   * The message should describe what made the encoded data invalid.
   */
  public CEFormatException(String msg) {
    super(msg);
  }
}
