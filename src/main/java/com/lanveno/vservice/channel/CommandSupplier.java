/*
 * Runs as one dispatcher job: it takes at most one command from the owner's queue, sends it, and
 * schedules the listener callback on the owner's thread pool.
 */
package com.lanveno.vservice.channel;

import com.lanveno.vservice.executor.Task;
import com.lanveno.vservice.utils.LogUtil2;

final class CommandSupplier implements Task {
  final ChannelClient owner;

  CommandSupplier(ChannelClient owner) {
    this.owner = owner;
  }

  @Override
  public Object call() {
    Command command = owner.cmdQueue.poll();
    int errorCode = 0;
    // An empty queue, as on the constructor's first drain, sends nothing and returns 0.
    if (command == null) {
      return errorCode;
    }

    errorCode = owner.httpSender.send(command);
    LogUtil2.warn(ChannelClient.TAG, "cmd:" + command.getCmd() + "|errorCode:" + errorCode);

    if (errorCode == 0) {
      {
        String cmd = command.getCmd();
        Object body = command.body;
        ResponseListener listener = command.getListener();
        if (listener != null) {
          SuccessDispatchTask dispatchTask = new SuccessDispatchTask(owner, listener, cmd, body);
          owner.executor.submit(dispatchTask);
        }
      }
    } else {
      // A parsed server head with a non-zero code supplies its own message. Otherwise the message
      // comes from ErrorMessages; for example, -1030 for an unparsable body leaves a head with
      // code 0, and an HTTP 503 leaves no head at all.
      if (command.head != null && command.head.errorcode != 0) {
        // from servers
        owner.dispatchError(command.getCmd(), command.head.errorcode, command.head.errormsg, command.getListener());
      } else {
        // from client
        owner.sendError(command.getCmd(), errorCode, command.getListener());
      }
    }

    return errorCode;
  }
}
