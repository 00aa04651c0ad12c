/*
 * Runs a Rebound spring on SteppingLooper, stepping time by hand in 16 ms steps. While stopped,
 * step advances nothing and returns false. Once started, step returns true when the system goes
 * idle, with the spring at rest at its end value.
 */
package com.welnevio.yangchetang;

import static org.junit.Assert.*;

import com.ab.view.togglebutton.SteppingLooper;
import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.Spring;

import org.junit.Test;

/** J22: a Rebound spring system stepped by hand through SteppingLooper. */
public class SteppingLooperTest {

	@Test
	public void j22_stepsASpringToItsEndAndReportsIdle() {
		SteppingLooper looper = new SteppingLooper();
		BaseSpringSystem system = new BaseSpringSystem(looper);
		Spring spring = system.createSpring();
		spring.setEndValue(1); // activating the spring starts the looper
		looper.stop();
		assertFalse(looper.step(16));
		assertEquals(0, spring.getCurrentValue(), 0);

		looper.start();
		int steps = 0;
		while (!looper.step(16)) {
			// The cap of 1000 steps keeps a spring that never settles from hanging the test.
			assertTrue(++steps < 1000);
		}
		// More than one step shows that the spring moved gradually.
		assertTrue(steps > 1);
		assertEquals(1, spring.getCurrentValue(), 1e-3);
		assertTrue(spring.isAtRest());
	}
}
