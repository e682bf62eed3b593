/*
 * Creates its own Looper and a DecodeHandler on it in run, and hands that handler to other threads
 * through getHandler. A one-count latch makes getHandler block until run has built the handler.
 * The thread must therefore be started first, or getHandler waits forever.
 */
package com.lanveno.vservice.qrcode.decode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.lanveno.vservice.qrcode.ScanScreen;

import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程
 */
public final class DecodeThread
  extends Thread
{
  private Handler handler;
  private final ScanScreen activity;
  private final CountDownLatch readyLatch;
  private final Hashtable hints;
  
  public DecodeThread(ScanScreen activity)
  {
    super("DecodeThread");
    this.activity = activity;
    readyLatch = new CountDownLatch(1);
    hints = new Hashtable(1);
    hints.put(DecodeHintType.POSSIBLE_FORMATS, BarcodeFormat.QR_CODE);
  }
  
  public final Handler getHandler()
  {
    try
    {
      // If the wait is interrupted, the interrupt is swallowed and handler may still be null.
      readyLatch.await();
    }
    catch (InterruptedException e) {}
    return handler;
  }
  
  @Override
  public final void run()
  {
    Looper.prepare();
    handler = new DecodeHandler(activity);
    // The count drops only after handler is assigned, so a released getHandler caller sees it set.
    readyLatch.countDown();
    Looper.loop();
  }
}
