/*
 * Unchecked exception for processing failures, with an optional message.
 */
package com.jallelor.sdk.core.extends_;

final class ProcessingException extends RuntimeException {
  public ProcessingException() {
  }

  public ProcessingException(String msg) {
    super(msg);
  }
}
