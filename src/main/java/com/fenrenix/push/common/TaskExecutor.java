/*
 * Shared background runner for the SDK's tasks: a cached thread pool that reuses idle threads and
 * adds new ones when all are busy, with each task wrapped in SafeRunnable.
 */
package com.fenrenix.push.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

	private static final ExecutorService executor = Executors.newCachedThreadPool();
	
	public static void execute(Runnable task){
		executor.execute(new SafeRunnable(task));
	}
	
}
