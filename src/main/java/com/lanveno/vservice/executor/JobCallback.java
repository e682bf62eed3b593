package com.lanveno.vservice.executor;

/**
 * Marks the owner of tasks submitted with JobExecutor.submit(Task, JobCallback).
 */
public interface JobCallback {
}
