package com.ab.view.togglebutton;

import com.facebook.rebound.Spring;

/**
 * SpringListener 是可以实现的一个接口，提供连接到的广泛事件
 * 弹簧的物理学。
 */
public interface SpringListener {

    /**
     * 在尝试时调用弹簧更新。
     */
    void onSpringUpdate(Spring spring);

    /**
     * 当弹簧的当前值达到其目标值时调用
     * 最初。使用它更新视图到最终状态，或者按照规定设置最终状态。
     */
    void onSpringAtRest(Spring spring);

    /**
     * 当第一次观察到弹簧的当前值时调用
     * 更改其结束值。这表明这已经开始移动了，而不是
     * 已经移动并将在动言物理学到达
     * 原来的行为结束。
     */
    void onSpringActivate(Spring spring);

    /**
     * 当弹簧的当前值改变其端点时调用。
     */
    void onSpringEndStateChange(Spring spring);
}
