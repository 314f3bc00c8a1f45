// Stand-in for the host's API.
package com.elvevik.api.events;

import java.util.function.Consumer;

public interface EventService {

	<T> void updating(Class<T> type, Consumer<ObjectUpdateEvent<T>> listener);

	<T> void updated(Class<T> type, Consumer<ObjectUpdateEvent<T>> listener);
}
