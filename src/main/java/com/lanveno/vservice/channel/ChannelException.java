/*
 * Carries a channel error code: an HTTP status, a client code such as -1030, or -1005 when it
 * wraps another exception.
 */
package com.lanveno.vservice.channel;

public final class ChannelException extends Exception {
  public final int errorCode;

  public ChannelException(int errorCode) {
    this.errorCode = errorCode;
  }

  public ChannelException(Throwable cause) {
    super(cause);
    this.errorCode = -1005;
  }

  public final int getErrorCode() {
    return this.errorCode;
  }
}
