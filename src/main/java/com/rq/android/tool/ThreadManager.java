package com.rq.android.tool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One cached thread pool shared by the whole app. AsyncImageLoader.stop() shuts it down, so the
 * next getCachedExecutorService or execute makes a new one.
 */
public class ThreadManager {

	public static ExecutorService executorService;

	public static synchronized ExecutorService getCachedExecutorService() {
		if (executorService == null || executorService.isShutdown()) {
			executorService = Executors.newCachedThreadPool();
		}
		return executorService;
	}

	public static void execute(Runnable runnable) {
		getCachedExecutorService().execute(runnable);
	}
}
