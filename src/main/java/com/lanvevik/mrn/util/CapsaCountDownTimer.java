/*
 * Counts down once per second on its own Timer thread, passing each remaining second to a callback
 * and then ending itself. start() schedules the inner task with no initial delay, and callbacks
 * run on the timer's thread. When the count drops below zero the task reports the end and cancels
 * both itself and the enclosing timer, so the object cannot be started again.
 */
package com.lanvevik.mrn.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时
 * 
 */
public class CapsaCountDownTimer extends Timer {

    // 每1s 执行一次任务.
    private final long PERIOD_TIME = 1 * 1000;
    CapsaCountDownTimerTask capsaCountDownTimerTask;

    public CapsaCountDownTimer(final int totalSecond, final ICapsaCountDownTimerCallback callback) {
        super();
        capsaCountDownTimerTask = new CapsaCountDownTimerTask(totalSecond, callback);
    }

    public void start() {
        // A second call throws IllegalStateException, because Timer refuses a task that is already
        // scheduled or cancelled.
        schedule(capsaCountDownTimerTask, 0, PERIOD_TIME);
    }

    class CapsaCountDownTimerTask extends TimerTask {

        private int totalSecond;

        ICapsaCountDownTimerCallback callback;

        public CapsaCountDownTimerTask(final int totalSecond, final ICapsaCountDownTimerCallback callback) {
            this.totalSecond = totalSecond;
            this.callback = callback;
        }

        public int getTotalSecond() {
            return totalSecond;
        }

        public void setTotalSecond(int totalSecond) {
            this.totalSecond = totalSecond;
        }

        @Override
        public void run() {
            // The count is decremented before the check, so a start of 3 reports 2, 1 and 0 on the
            // ticks at 0s, 1s and 2s, then ends on the tick at 3s; a start of 0 ends on the first
            // tick.
            totalSecond--;
            if (totalSecond >= 0) {
                if (null != callback) {
                    callback.updateSecond(totalSecond);
                }
            } else {
                if (null != callback) {
                    callback.onTimerEnd();
                }
                cancel();
                // Cancelling the Timer as well as the task lets the timer's background thread
                // finish once the countdown is over.
                CapsaCountDownTimer.this.cancel();
            }
        }
    }

    public interface ICapsaCountDownTimerCallback {
        void updateSecond(int totalSecond);

        void onTimerEnd();
    }
}
