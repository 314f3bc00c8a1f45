/*
 * Holds the plugin's single settings record for Linux accounts: whether root may sign in, whether
 * root counts as an administrator, a UID range and a list of group names. The annotations register
 * it as a singleton object whose one view, USERS_VIEW, holds every field, and as an authentication
 * configuration. Each field's annotation default matches its Java initializer, so new records and
 * defaulted records agree.
 */
package com.elvevik.plugins.linux;

import com.elvevik.api.auth.AuthenticationConfig;
import com.elvevik.api.entity.ObjectType;
import com.elvevik.api.events.GenerateEventTemplates;
import com.elvevik.api.repository.SingletonUUIDEntity;
import com.elvevik.api.template.FieldRenderer;
import com.elvevik.api.template.FieldType;
import com.elvevik.api.template.ObjectDefinition;
import com.elvevik.api.template.ObjectField;
import com.elvevik.api.template.ObjectViewDefinition;
import com.elvevik.api.template.ObjectViews;
import com.elvevik.api.templates.ObjectDynamicField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

@ObjectDefinition(bundle = "linuxConfiguration", resourceKey = LinuxConfiguration.RESOURCE_KEY, type = ObjectType.SINGLETON)
@ObjectViews({ 
	
	@ObjectViewDefinition(

			value = LinuxConfiguration.USERS_VIEW,
			bundle = "linuxConfiguration"
			
		)
	
	
	
	
	
	
})
@AuthenticationConfig(resourceKey = LinuxConfiguration.RESOURCE_KEY, iconGroup = "fa-brands", icon = "fa-linux")
@GenerateEventTemplates
@ObjectDynamicField(
		
		field = "rootIsAdministrator",
		dependsOn = "allowRootUser",
		dependsValue = "true"

		
	)
public class LinuxConfiguration extends SingletonUUIDEntity {

	private static final long serialVersionUID = -7608027441233694463L;
	
	public static final String RESOURCE_KEY = "linuxConfiguration";
	public static final String USERS_VIEW = "linuxUsers";

	@ObjectField(type = FieldType.BOOL, defaultValue = "true", view = USERS_VIEW)
	private boolean allowRootUser = true;
	
	@ObjectField(type = FieldType.BOOL, defaultValue = "true", view = USERS_VIEW)
	private boolean rootIsAdministrator = true;
	
	// minUID and maxUID default to 1000 and Integer.MAX_VALUE; the setters store any int as given,
	// without comparing the two.
	@ObjectField(type = FieldType.INTEGER, defaultValue = "1000", view = USERS_VIEW)
	private int minUID = 1000;
	
	@ObjectField(type = FieldType.INTEGER, defaultValue = "" + Integer.MAX_VALUE, view = USERS_VIEW)
	private int maxUID = Integer.MAX_VALUE;

	// The meta path is the table endpoint in LinuxController that lists group names by prefix, so
	// this collection field draws its entries from the system's groups.
	@ObjectField(type = FieldType.TEXT, defaultValue = "users", meta = "/app/api/linux-users/table", view = USERS_VIEW, renderer = FieldRenderer.COLLECTION)
	private Collection<String> groups = new ArrayList<>(Arrays.asList("users"));
	
	
	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	
	public boolean isRootIsAdministrator() {
		return rootIsAdministrator;
	}


	public void setRootIsAdministrator(boolean rootIsAdministrator) {
		this.rootIsAdministrator = rootIsAdministrator;
	}


	public boolean isAllowRootUser() {
		return allowRootUser;
	}


	public void setAllowRootUser(boolean allowRootUser) {
		this.allowRootUser = allowRootUser;
	}


	public int getMinUID() {
		return minUID;
	}


	public void setMinUID(int minUID) {
		this.minUID = minUID;
	}


	public int getMaxUID() {
		return maxUID;
	}


	public void setMaxUID(int maxUID) {
		this.maxUID = maxUID;
	}


	// Returns the live collection, not a copy; setGroups likewise keeps the caller's collection.
	public Collection<String> getGroups() {
		return groups;
	}


	public void setGroups(Collection<String> groups) {
		this.groups = groups;
	}
}
