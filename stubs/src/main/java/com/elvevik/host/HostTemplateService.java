// The stand-in host program.
package com.elvevik.host;

import com.elvevik.api.template.ObjectDefinition;
import com.elvevik.api.template.ObjectField;
import com.elvevik.api.template.ObjectTemplate;
import com.elvevik.api.template.TemplateService;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public class HostTemplateService implements TemplateService {

	private final Map<String, ObjectTemplate> templates = new HashMap<>();

	void register(Class<?> type) {
		var resourceKey = type.getAnnotation(ObjectDefinition.class).resourceKey();
		templates.put(resourceKey, new ObjectTemplate(resourceKey, Stream.of(type.getDeclaredFields()).
				filter(field -> field.isAnnotationPresent(ObjectField.class)).map(Field::getName).toList()));
	}

	@Override
	public ObjectTemplate get(String resourceKey) {
		return templates.get(resourceKey);
	}
}
