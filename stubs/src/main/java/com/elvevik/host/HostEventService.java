// The stand-in host program.
package com.elvevik.host;

import com.elvevik.api.events.EventService;
import com.elvevik.api.events.ObjectUpdateEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class HostEventService implements EventService {

	private final Map<Class<?>, List<Consumer<?>>> updating = new HashMap<>();
	private final Map<Class<?>, List<Consumer<?>>> updated = new HashMap<>();

	@Override
	public <T> void updating(Class<T> type, Consumer<ObjectUpdateEvent<T>> listener) {
		updating.computeIfAbsent(type, k -> new ArrayList<>()).add(listener);
	}

	@Override
	public <T> void updated(Class<T> type, Consumer<ObjectUpdateEvent<T>> listener) {
		updated.computeIfAbsent(type, k -> new ArrayList<>()).add(listener);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	void fire(boolean before, ObjectUpdateEvent<?> event) {
		for(Consumer listener : (before ? updating : updated).getOrDefault(event.getObject().getClass(), List.of()))
			listener.accept(event);
	}
}
