/*
 * Runs a subclass's run(LightTimer) on the main thread's Handler after an optional delay, then
 * every interval milliseconds, up to maxCount times. Every start method goes through schedule,
 * which checks and stores the settings and posts one LightRunnable. That runnable posts itself
 * again until the count is reached or stop() clears shouldRun.
 */
package mobi.zendanix.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 轻量级定时器，任务在主线程的Handler上执行
 */
public abstract class LightTimer {

    private Handler handler = new Handler(Looper.getMainLooper());
    private LightRunnable runnable = new LightRunnable();
    private boolean running;
    private int delay;
    private int interval;
    private int maxCount;
    private int runCount;

    /**
     * 具体执行任务
     *
     * @param timer 定时器对象
     */
    public abstract void run(LightTimer timer);

    /**
     * Does nothing when delay or interval is negative, maxCount is below 1, or the timer is
     * already running. Only stop() clears running, so after the last run a new start call is
     * ignored until stop() is called.
     */
    private void schedule(int delay, int interval, int maxCount) {
        if (delay < 0) return;
        if (interval < 0) return;
        if (maxCount < 1) return;
        if (running) return;

        running = true;
        this.maxCount = maxCount;
        this.delay = delay;
        this.interval = interval;
        runnable.shouldRun = true;
        start();
    }

    private void start() {

        runCount = 0;
        handler.postDelayed(runnable, delay);
    }

    public int getRunCount() {
        return runCount;
    }

    public void startTimer(int interval) {
        schedule(0, interval, Integer.MAX_VALUE);
    }

    public void startTimer(int interval, int maxCount) {
        schedule(0, interval, maxCount);
    }

    public void startTimerDelay(int delay) {
        schedule(delay, 0, 1);
    }

    public void startTimerDelay(int delay, int interval) {
        schedule(delay, interval, Integer.MAX_VALUE);
    }

    public void startTimerDelay(int delay, int interval, int maxCount) {
        schedule(delay, interval, maxCount);
    }

    /**
     * Clearing shouldRun as well means a run already taken off the queue skips the callback, and a
     * stop() from within run() keeps the runnable from posting itself again.
     */
    public void stop() {
        if (!running) return;
        runnable.shouldRun = false;
        handler.removeCallbacks(runnable);
        running = false;
    }

    private class LightRunnable implements Runnable {

        public boolean shouldRun = true;

        @Override
        public void run() {
            if (shouldRun) {
                // The count rises before run is called, so getRunCount reads 1 during the first
                // run. With startTimer(1000, 3), runs happen at 0, 1000 and 2000 ms, and the third
                // leaves runCount at 3, which ends the reposting.
                if (runCount++ < maxCount) {
                    LightTimer.this.run(LightTimer.this);
                }
            }
            // Removing pending copies before posting again keeps at most one copy of this runnable
            // queued.
            handler.removeCallbacks(this);
            // 达到最大执行次数后不再继续投递
            if (shouldRun && runCount < maxCount) {
                handler.postDelayed(this, interval);
            }
        }
    }
}
