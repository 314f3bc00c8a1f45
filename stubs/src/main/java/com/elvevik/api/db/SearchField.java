// Stand-in for the host's API.
package com.elvevik.api.db;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public record SearchField(List<Map.Entry<String, Object>> terms) {

	public static SearchField eq(String column, Object value) {
		return new SearchField(List.of(Map.entry(column, value)));
	}

	public static SearchField and(SearchField... fields) {
		return new SearchField(Stream.of(fields).flatMap(f -> f.terms().stream()).toList());
	}
}
