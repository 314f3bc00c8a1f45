/*
 * Represents a local Linux account as a read-only, global user object served through UserService.
 * populateFromId copies identity data from a LinuxUserId into the inherited user fields and into
 * the Linux-specific ones. The annotations forbid creating, updating or deleting such users, and
 * every field here is marked read-only.
 */
package com.elvevik.plugins.linux;

import com.elvevik.api.entity.ObjectScope;
import com.elvevik.api.entity.ObjectType;
import com.elvevik.api.events.GenerateEventTemplates;
import com.elvevik.api.template.FieldType;
import com.elvevik.api.template.ObjectDefinition;
import com.elvevik.api.template.ObjectField;
import com.elvevik.api.template.ObjectServiceBean;
import com.elvevik.api.user.User;
import com.elvevik.api.user.UserService;

import java.util.Arrays;
import java.util.Collections;

import uk.co.bithatch.linid.LinuxUserId;

@ObjectDefinition(resourceKey = LinuxUser.RESOURCE_KEY, scope = ObjectScope.GLOBAL, type =ObjectType.COLLECTION, creatable = false, deletable = false, updatable = false)
@ObjectServiceBean(bean = UserService.class)
@GenerateEventTemplates
public class LinuxUser extends User {

	public static final String RESOURCE_KEY = "linuxUsers";

	@ObjectField(type = FieldType.TEXT, readOnly = true)
	private String home;
	
	@ObjectField(type = FieldType.TEXT, readOnly = true)
	private String shell;
	
	@ObjectField(type = FieldType.TEXT, readOnly = true)
	private String office;
	
	@ObjectField(type = FieldType.INTEGER, readOnly = true)
	private long uid;

	@ObjectField(type = FieldType.INTEGER, readOnly = true)
	private long gid;
	
	/**
	 * The no-argument constructor leaves every field unset; the other builds a filled user through
	 * populateFromId.
	 */
	public LinuxUser() {
	}
	
	public LinuxUser(LinuxUserId id) {
		populateFromId(id);
	}

	public void populateFromId(LinuxUserId id) {

		setHome(id.home());
		setShell(id.shell());
		// Absent email, mobile phone and full name become empty strings, not null.
		setEmail(id.email().orElse(""));
		setMobilePhone(id.phone().orElse(""));
		setUsername(id.username());
		setName(id.fullName().orElse(""));
		// The work phone is kept whenever the account has one. Otherwise the list is
		// empty, never null.
		if(id.workPhone().isPresent()) {
			setOtherTelephone(Arrays.asList(id.workPhone().get()));	
		}
		else {
			setOtherTelephone(Collections.emptyList());
		}
		// uid and gid have no setters, so only populateFromId changes them; office is not touched
		// here and keeps whatever setOffice stored.
		this.uid = id.uid();
		this.gid = id.gid();
	}
	
	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	@Override
	public String getEventGroup() {
		// Events for this type fall under the users group.
		return "users";
	}

	public String getOffice() {
		return office;
	}

	public void setOffice(String office) {
		this.office = office;
	}

	public String getHome() {
		return home;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public String getShell() {
		return shell;
	}

	public void setShell(String shell) {
		this.shell = shell;
	}

	
	public long getUid() {
		return uid;
	}
	
	public long getGid() {
		return gid;
	}
	

}
