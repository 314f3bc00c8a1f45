// The stand-in host program.
package com.elvevik.host;

import com.elvevik.api.db.SingletonObjectDatabase;
import com.elvevik.api.entity.ObjectNotFoundException;
import com.elvevik.api.events.ObjectUpdateEvent;
import com.elvevik.api.repository.SingletonUUIDEntity;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.SerializationUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class MemorySingletonDatabase<T extends SingletonUUIDEntity> implements SingletonObjectDatabase<T> {

	private final Map<Class<?>, T> objects = new HashMap<>();

	@Autowired
	private HostEventService events;

	@Override
	public T getObject(Class<T> type) {
		return objects.computeIfAbsent(type, k -> BeanUtils.instantiateClass(type));
	}

	@Override
	@SuppressWarnings("unchecked")
	public void saveObject(T object) {
		var event = new ObjectUpdateEvent<>(object, SerializationUtils.clone(getObject((Class<T>) object.getClass())));
		events.fire(true, event);
		objects.put(object.getClass(), object);
		events.fire(false, event);
	}

	T get(String resourceKey) {
		return objects.values().stream().filter(object -> object.getResourceKey().equals(resourceKey)).findFirst().
				orElseThrow(() -> new ObjectNotFoundException(resourceKey));
	}
}
