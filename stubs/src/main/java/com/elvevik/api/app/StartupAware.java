// Stand-in for the host's API.
package com.elvevik.api.app;

public interface StartupAware {

	void onApplicationStartup();
}
