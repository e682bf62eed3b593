/*
 * Delivers one parsed reply body to a ResponseListener on the owner's thread pool, and logs
 * anything the listener throws so the pool's worker is unaffected.
 */
package com.lanveno.vservice.channel;

import com.lanveno.vservice.utils.LogUtil2;

final class SuccessDispatchTask implements Runnable {
  final ResponseListener listener;
  final ChannelClient owner;
  final String cmd;
  final Object body;

  SuccessDispatchTask(ChannelClient owner, ResponseListener listener, String cmd, Object body) {
    this.owner = owner;
    this.listener = listener;
    this.cmd = cmd;
    this.body = body;
  }

  public void run() {
    try {
      listener.onResult(cmd, body);
    } catch (Throwable t) {
      LogUtil2.logException(ChannelClient.TAG, t);
    }
  }
}
