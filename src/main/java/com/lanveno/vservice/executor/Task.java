package com.lanveno.vservice.executor;

/**
 * A unit of background work run by JobExecutor; the result is handed to no one unless the caller
 * reads it from the returned Future.
 */
public interface Task {
    Object call();
}
