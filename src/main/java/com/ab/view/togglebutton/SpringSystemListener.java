package com.ab.view.togglebutton;

import com.facebook.rebound.BaseSpringSystem;

/**
 * SpringSystemListener 是您可以实现的一个接口，以便连接到一个 SpringSystem，
 * 并在其每次积分计算的前后收到通知。
 */
public interface SpringSystemListener {

    /**
     * 在<tt> springsystem </ tt>中生成弹簧物理计算的循环之前被调用，在执行任何工作之前。
     */
    void onBeforeIntegrate(final BaseSpringSystem springSystem);

    /**
     * 在<tt> springsystem </ tt>中完成弹簧物理计算之后调用。
     */
    void onAfterIntegrate(final BaseSpringSystem springSystem);
}
