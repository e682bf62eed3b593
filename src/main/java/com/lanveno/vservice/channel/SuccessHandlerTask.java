/*
 * Posted by ResponseHandler.onResult, so that onSuccess runs on the handler's Looper thread.
 */
package com.lanveno.vservice.channel;

final class SuccessHandlerTask implements Runnable {
  final ResponseHandler owner;
  final Object payload;

  SuccessHandlerTask(ResponseHandler owner, Object payload) {
    this.owner = owner;
    this.payload = payload;
  }

  public void run() {
    owner.onSuccess(payload);
  }
}
