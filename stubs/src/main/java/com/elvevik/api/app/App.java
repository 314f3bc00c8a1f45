// Stand-in for the host's API.
package com.elvevik.api.app;

public interface App {

	<T> T getBean(Class<T> type);
}
