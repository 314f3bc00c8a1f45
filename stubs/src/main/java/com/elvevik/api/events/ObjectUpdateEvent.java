// Stand-in for the host's API.
package com.elvevik.api.events;

public class ObjectUpdateEvent<T> {

	private final T object;
	private final T previous;

	public ObjectUpdateEvent(T object, T previous) {
		this.object = object;
		this.previous = previous;
	}

	public T getObject() {
		return object;
	}

	public T getPrevious() {
		return previous;
	}
}
