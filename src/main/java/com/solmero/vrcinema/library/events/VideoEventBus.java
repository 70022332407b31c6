/*
 * Wraps greenrobot's default EventBus so the library's posters and subscribers share one bus. A
 * post is delivered to every registered object that has a @Subscribe method for that event type.
 */
package com.solmero.vrcinema.library.events;

import org.greenrobot.eventbus.EventBus;

/**
 * The library's events, handed on to greenrobot's EventBus.
 */
public class VideoEventBus {
	private static final VideoEventBus instance = new VideoEventBus();
	private final EventBus bus = EventBus.getDefault();

	public static VideoEventBus getInstance() {
		return instance;
	}

	public void post(Object event) {
		bus.post(event);
	}

	public void register(Object subscriber) {
		bus.register(subscriber);
	}

	public void unregister(Object subscriber) {
		bus.unregister(subscriber);
	}
}
