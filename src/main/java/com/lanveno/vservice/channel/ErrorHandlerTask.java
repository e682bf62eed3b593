/*
 * Posted by ResponseHandler.onError, so that handleError runs on the thread of the handler's
 * Looper.
 */
package com.lanveno.vservice.channel;

final class ErrorHandlerTask implements Runnable {
  final ResponseHandler owner;
  final int errorCode;
  final String errorMsg;

  ErrorHandlerTask(ResponseHandler owner, int errorCode, String errorMsg) {
    this.owner = owner;
    this.errorCode = errorCode;
    this.errorMsg = errorMsg;
  }

  public void run() {
    owner.handleError(errorCode, errorMsg);
  }
}
