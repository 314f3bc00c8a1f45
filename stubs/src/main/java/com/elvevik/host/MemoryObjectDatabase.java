// The stand-in host program.
package com.elvevik.host;

import com.elvevik.api.db.SearchField;
import com.elvevik.api.db.TenantAwareObjectDatabase;
import com.elvevik.api.entity.ObjectNotFoundException;
import com.elvevik.api.user.User;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Stream;

import org.springframework.beans.BeanWrapperImpl;

public class MemoryObjectDatabase<T extends User> implements TenantAwareObjectDatabase<T> {

	final Map<String, T> objects = new LinkedHashMap<>();

	@Override
	public void saveOrUpdate(T object) {
		if(object.getUuid() == null)
			object.setUuid(UUID.randomUUID().toString());
		objects.put(object.getUuid(), object);
	}

	@Override
	public T get(Class<T> type, SearchField... fields) {
		return find(type, fields).findFirst().orElseThrow(() -> new ObjectNotFoundException(type.getSimpleName()));
	}

	@Override
	public void delete(T object) {
		objects.remove(object.getUuid());
	}

	@Override
	public void delete(Class<T> type, SearchField... fields) {
		find(type, fields).toList().forEach(this::delete);
	}

	private Stream<T> find(Class<T> type, SearchField... fields) {
		return objects.values().stream().filter(type::isInstance).filter(object -> {
			var bean = new BeanWrapperImpl(object);
			return Stream.of(fields).flatMap(field -> field.terms().stream()).allMatch(term -> Objects.equals(bean.getPropertyValue(term.getKey()), term.getValue()));
		});
	}
}
