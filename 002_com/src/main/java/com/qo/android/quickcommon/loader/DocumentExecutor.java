package com.qo.android.quickcommon.loader;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class creates the executor used for the document opening. 
 *
 */

public final class DocumentExecutor {

	/**
	 * A single worker thread means documents open one at a time, in submission order.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(1, new DocumentThreadFactory());

	 public static void  execute(Runnable task, Handler handler) {
		 executor.execute(new DocumentTaskRunnable(handler, task));
	 }
}
