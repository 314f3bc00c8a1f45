// Stand-in for the host's API.
package com.elvevik.api.db;

public interface TenantAwareObjectDatabase<T> {

	void saveOrUpdate(T object);

	T get(Class<T> type, SearchField... fields);

	void delete(T object);

	void delete(Class<T> type, SearchField... fields);
}
