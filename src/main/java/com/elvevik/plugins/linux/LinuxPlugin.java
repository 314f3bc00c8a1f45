/*
 * Plugin entry class; passes its PF4J wrapper to the Spring plugin base.
 */
package com.elvevik.plugins.linux;

import com.elvevik.api.spring.AbstractSpringPlugin;

import org.pf4j.PluginWrapper;

public class LinuxPlugin extends AbstractSpringPlugin {

	public LinuxPlugin(PluginWrapper wrapper) {
		super(wrapper);
	}
	
}
