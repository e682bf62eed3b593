/*
 * Delivers one error to a ResponseListener on the owner's thread pool, and logs anything the
 * listener throws so it cannot escape into the pool's worker.
 */
package com.lanveno.vservice.channel;

import com.lanveno.vservice.utils.LogUtil2;

final class ErrorDispatchTask implements Runnable {
  final ResponseListener listener;
  final ChannelClient owner;
  final String cmd;
  final int errorCode;
  final String errorMsg;

  ErrorDispatchTask(ChannelClient owner, ResponseListener listener, String cmd, int errorCode, String errorMsg) {
    this.owner = owner;
    this.listener = listener;
    this.cmd = cmd;
    this.errorCode = errorCode;
    this.errorMsg = errorMsg;
  }

  public void run() {
    try {
      listener.onError(errorCode, errorMsg);
    } catch (Throwable t) {
      LogUtil2.logException(ChannelClient.TAG, t);
    }
  }
}
