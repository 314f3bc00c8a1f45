// The stand-in host program.
package com.elvevik.host;

import com.elvevik.api.app.App;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

public class HostApp implements App {

	@Autowired
	private ApplicationContext context;

	@Override
	public <T> T getBean(Class<T> type) {
		return context.getBean(type);
	}
}
