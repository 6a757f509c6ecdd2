/*
 * Measures the countdown against SystemClock.elapsedRealtime on the main looper, so ticks follow
 * real elapsed time. While it runs, endAt holds the deadline; while it is paused, remaining holds
 * the time left, so a pause uses up none of it. cancel is final, and afterwards resume and start
 * do nothing.
 */
package com.quatatix.vivatb.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the main thread that can be paused and resumed; start continues a paused
 * countdown rather than restarting it.
 */
public class AdCountDownTimer {
    private final long interval;
    private long remaining;
    private long endAt;
    private boolean running;
    private boolean cancelled;
    private CountDownListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long left = endAt - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                remaining = 0;
                if (listener != null) {
                    listener.onFinish();
                }
                return;
            }
            remaining = left;
            if (listener != null) {
                // Less one millisecond, so a whole second left reads as that second: the label
                // rounds up with time / 1000 + 1.
                listener.onTick(left - 1);
            }
            // The next tick is at most one interval away and never later than the deadline, so
            // onFinish comes on time.
            handler.postDelayed(this, Math.min(interval, left));
        }
    };

    public interface CountDownListener {
        void onTick(long time);

        void onFinish();
    }

    public AdCountDownTimer(long millisInFuture, long interval) {
        this.remaining = millisInFuture;
        this.interval = interval;
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void start() {
        resume();
    }

    public void resume() {
        // A countdown that has reached 0 cannot be restarted.
        if (running || cancelled || remaining <= 0) {
            return;
        }
        running = true;
        endAt = SystemClock.elapsedRealtime() + remaining;
        // The first tick runs on a later looper turn, not inline.
        handler.post(tick);
    }

    public void pause() {
        if (!running) {
            return;
        }
        running = false;
        remaining = Math.max(0, endAt - SystemClock.elapsedRealtime());
        handler.removeCallbacks(tick);
    }

    public void cancel() {
        pause();
        cancelled = true;
    }
}
