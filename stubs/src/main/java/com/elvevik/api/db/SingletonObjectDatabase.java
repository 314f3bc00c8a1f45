// Stand-in for the host's API.
package com.elvevik.api.db;

public interface SingletonObjectDatabase<T> {

	T getObject(Class<T> type);

	void saveObject(T object);
}
