/*
 * Queues outgoing commands and sends them through a private JobExecutor, which reports each
 * outcome to the caller's ResponseListener. send checks the queue size, numbers the command,
 * queues it and submits one CommandSupplier, with this client as the job callback. Each supplier
 * polls and sends at most one command. Success and error callbacks run as tasks on the thread pool
 * of the application's JobExecutor, not on the caller's thread.
 */
package com.lanveno.vservice.channel;

import com.lanveno.vservice.ServiceContext;
import com.lanveno.vservice.channel.protocol.GetPosRequest;
import com.lanveno.vservice.executor.JobCallback;
import com.lanveno.vservice.executor.JobExecutor;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.NetworkUtils;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public class ChannelClient implements JobCallback {
  static final String TAG = ChannelClient.class.getName();

  private final ServiceContext app;
  final ThreadPoolExecutor executor;
  /**
   * Shared with CommandSupplier, which polls it; send refuses new commands while it holds 16 or
   * more.
   */
  final ConcurrentLinkedQueue<Command> cmdQueue;
  private final JobExecutor dispatcher;
  private final AtomicInteger seqCounter;

  final HttpSender httpSender;

  public ChannelClient(ServiceContext app) {
    this.app = app;
    seqCounter = new AtomicInteger(0);
    cmdQueue = new ConcurrentLinkedQueue<Command>();
    executor = app.getJobExecutor().getThreadPool();
    dispatcher = new JobExecutor();
    httpSender = new HttpSender(app);
    drainQueue();
  }

  public void send(String cmd, Object body, ResponseListener listener) {
    int cmdListSize = cmdQueue.size();
    // With 16 commands already waiting, the 17th is refused with -1006 and never queued, and its
    // listener learns of this through dispatchError.
    if (cmdListSize >= 16) {
      LogUtil2.fatal(TAG, "cmdListSize is larger than max size when send cmd:" + cmd);
      sendError(cmd, -1006, listener);
      return;
    }

    if (!NetworkUtils.isConnected(app.getContext())) {
      LogUtil2.fatal(TAG, "no network when send cmd:" + cmd);
      sendError(cmd, -1001, null);
    }

    // The counter starts at 0, so the first command gets seq 1, which HttpSender puts into the
    // request head.
    int seq = seqCounter.incrementAndGet();
    Command command = new Command(cmd, body, listener, seq);
    cmdQueue.add(command);
    drainQueue();
  }

  private void drainQueue() {
    dispatcher.submit(new CommandSupplier(this), this);
  }

  void sendError(String cmd, int errorCode, ResponseListener listener) {
    // A client-side code gets its message from the ErrorMessages table, not from a server reply.
    String errorMsg = ErrorMessages.get(errorCode);
    dispatchError(cmd, errorCode, errorMsg, listener);
  }

  final void dispatchError(String cmd, int errorCode, String errorMsg, ResponseListener listener) {
    if (listener == null) {
      return;
    }
    ErrorDispatchTask dispatchTask = new ErrorDispatchTask(this, listener, cmd, errorCode, errorMsg);
    executor.submit(dispatchTask);
  }
}
