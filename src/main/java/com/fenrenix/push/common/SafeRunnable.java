/*
 * Wrapper that TaskExecutor puts around every task, so any Throwable is logged at debug level
 * instead of escaping into the pool thread.
 */
package com.fenrenix.push.common;

import com.fenrenix.push.util.Logger;

final class SafeRunnable implements Runnable {

	final Runnable runnable;
	
	SafeRunnable(Runnable task) {
		runnable = task;
	}

	@Override
	public void run() {
		try{
			runnable.run();
		}catch(Throwable t){
			Logger.debug("Executor submitExecutor", t.getMessage(), t);
		}
	}

}
