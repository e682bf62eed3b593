/*
 * Holds one queued request. cmd, payload, listener and seq are fixed at construction, while head
 * and body start null and are filled from the reply by HttpSender.send for CommandSupplier to
 * read.
 */
package com.lanveno.vservice.channel;

import com.lanveno.vservice.channel.protocol.GetPosRequest;
import com.lanveno.common.channel.protocol.MsgHead;

public final class Command {
  private final int seq;
  private final String cmd;
  private final Object payload;
  public MsgHead head;
  public Object body;
  private final ResponseListener listener;

  public Command(String cmd, Object payload, ResponseListener listener, int seq) {
    this.cmd = cmd;
    this.payload = payload;
    this.listener = listener;
    this.seq = seq;
  }

  public final int getSeq() {
    return seq;
  }

  public final String getCmd() {
    return cmd;
  }

  public final Object getPayload() {
    return payload;
  }

  public final ResponseListener getListener() {
    return listener;
  }
}
