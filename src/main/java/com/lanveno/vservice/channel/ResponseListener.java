/*
 * Callbacks for one command's outcome, called on ChannelClient's thread pool.
 */
package com.lanveno.vservice.channel;

public interface ResponseListener {
  public abstract void onResult(String cmd, Object result);

  public abstract void onError(int errorCode, String errorMsg);
}
