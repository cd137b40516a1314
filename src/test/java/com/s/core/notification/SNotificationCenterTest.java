/*
 * Tests the notification center singleton: a listener is kept under a name, a post reaches the
 * listener under that name, and remove drops only that name. Each test calls clear first because
 * the singleton keeps its listeners between tests.
 */
package com.s.core.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SNotificationCenterTest {

	@Test
	public void listenersGetPostsUntilRemoved() {
		SNotificationCenter center = SNotificationCenter.getInstance();
		center.clear();
		List<String> got = new ArrayList<>();
		center.add("login", n -> got.add("first " + n.key + " " + n.userData));
		// A second add under the same name replaces the first listener, so the "first" lines never
		// appear.
		center.add("login", n -> got.add(n.key + " " + n.userData));
		assertTrue(center.has("login"));
		assertEquals("login", center.get("login").key);

		center.post("login", "uid-7");
		center.post("login");
		center.post("logout", "nobody");
		assertEquals(List.of("login uid-7", "login null"), got);

		center.remove("login");
		assertFalse(center.has("login"));
		assertNull(center.get("login"));
		center.post("login", "late");
		assertEquals(2, got.size());
		assertNull(center.get(""));
	}

	@Test
	public void removeTakesOnlyItsOwnName() {
		SNotificationCenter center = SNotificationCenter.getInstance();
		center.clear();
		SNotificationListener listener = n -> { };
		center.add("a", listener);
		center.add("b", listener);
		center.remove("a");
		// A null name is accepted and removes nothing, so b keeps its listener.
		center.remove(null);
		assertFalse(center.has("a"));
		assertSame(listener, center.get("b").listener);
	}
}
