/*
 * Makes threads named DaemonThreadFactory and marks each one daemon, so these threads do not keep
 * the process alive.
 */
package com.lanveno.vservice.qrcode.decode;

import java.util.concurrent.ThreadFactory;

final class DaemonThreadFactory
  implements ThreadFactory
{
  @Override
  public final Thread newThread(Runnable runnable)
  {
    Thread thread = new Thread(runnable, "DaemonThreadFactory");
    thread.setDaemon(true);
    return thread;
  }
}
