/*
 * Runs URL-event uploads one at a time on a single named worker thread, with up to 50 tasks
 * waiting in a fair FIFO queue.
 */
package mobi.zendanix.tj.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池
 */
public class ThreadPool {
	private static int coreSize = 1;

	private static int maxSize = 1;

	private static int keepAlive = 0;

	private static int queueCapacity = 50;

	/**
	 * Once this queue holds 50 tasks and the only thread is busy, a new task is rejected; execute
	 * catches the rejection and that task is lost.
	 */
	private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(
			queueCapacity, true);

	private static ThreadFactory threadFactory = new ThreadFactory() {

		private final AtomicInteger threadCounter = new AtomicInteger();

		public Thread newThread(final Runnable r) {
			// Threads are named with a counter starting at 0, so the worker shows as myThreadPool
			// thread:0 in traces.
			return new Thread(r, "myThreadPool thread:" + threadCounter.getAndIncrement());
		}
	};

	private static ThreadPoolExecutor executor = null;

	private ThreadPool() {
		Logger.debug("ThreadPoolUtils()");
	}

	static {
		Logger.debug("ThreadPoolUtils static method called");
		// Built in the static initializer, before any execute call can use it.
		executor = new ThreadPoolExecutor(coreSize, maxSize, keepAlive,
				TimeUnit.SECONDS, workQueue, threadFactory);
	}

	public static void execute(final Runnable task) {
		try {
		executor.execute(task);
		} catch (Exception e) { 
		   e.printStackTrace();
		}
	}

}
