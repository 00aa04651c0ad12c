/*
 * Advances a spring system by hand: start resets a virtual clock to zero, and each step adds its
 * time step to that clock and loops the system once.
 */
package com.ab.view.togglebutton;

import com.facebook.rebound.SpringLooper;

/**
 * SteppingLooper允许您通过固定的时间步长手动推进弹簧系统，而无需定期请求更新。
 */
public class SteppingLooper extends SpringLooper {

    private boolean mStarted;
    private long mLastTime;
    @Override
    public void start() {
        mStarted = true;
        mLastTime = 0;
    }

    /**
     * 按给定的时间步长推进一次循环，返回弹簧系统是否已空闲。
     */
    public boolean step(final long timeStep) {
        boolean isIdle = false;
        if (mSpringSystem != null && mStarted) {
            // The clock accumulates, so steps of 16 and then 16 loop the system at times 16 and
            // 32.
            long time = mLastTime + timeStep;
            mSpringSystem.loop(time);
            mLastTime = time;
            isIdle = mSpringSystem.getIsIdle();
        }
        return isIdle;
    }

    @Override
    public void stop() {
        mStarted = false;
    }

}
