/*
 * Presents Linux accounts, read through an IdDb, as users of the application and mirrors each
 * account into a tenant-aware LinuxUser store. Startup creates the IdDb, registers handlers for
 * configuration updates and syncs root when root is allowed. Lookups and password checks ask the
 * OS first: a match is copied into the local store by syncUser, and a miss deletes the local
 * record for that username. Before a verified user is synced, checkAccess applies the
 * LinuxConfiguration rules (root flag, UID range, allowed groups). The root user's administrator
 * role follows the allow-root and root-is-administrator settings whenever they change.
 */
package com.elvevik.plugins.linux;

import com.elvevik.api.app.StartupAware;
import com.elvevik.api.db.SearchField;
import com.elvevik.api.db.SingletonObjectDatabase;
import com.elvevik.api.db.TenantAwareObjectDatabase;
import com.elvevik.api.entity.ObjectNotFoundException;
import com.elvevik.api.events.EventService;
import com.elvevik.api.events.ObjectUpdateEvent;
import com.elvevik.api.permissions.AccessDeniedException;
import com.elvevik.api.permissions.PermissionService;
import com.elvevik.api.role.RoleService;
import com.elvevik.api.template.ObjectTemplate;
import com.elvevik.api.template.TemplateService;
import com.elvevik.api.user.User;
import com.elvevik.api.user.UserDatabaseCapabilities;

import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Extension;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import uk.co.bithatch.linid.Id;
import uk.co.bithatch.linid.IdCollection;
import uk.co.bithatch.linid.IdDb;
import uk.co.bithatch.linid.IdStatus;
import uk.co.bithatch.linid.LinuxUserId;
import uk.co.bithatch.linid.PasswordChangeRequest;
import uk.co.bithatch.linid.PasswordChangeRequiredException;
import uk.co.bithatch.linid.impl.LinuxIdDbImpl;

@Extension
public class LinuxUserDatabaseImpl implements StartupAware, LinuxUserDatabase {

	private static Logger log = LoggerFactory.getLogger(LinuxUserDatabaseImpl.class);

	/**
	 * Stays null until onApplicationStartup, so every method that uses it must run after startup.
	 */
	private 	IdDb 										idDb;

	@Autowired
    private 	TenantAwareObjectDatabase<LinuxUser> 		objectDatabase;
	
	@Autowired
    private		SingletonObjectDatabase<LinuxConfiguration> config;
	
	@Autowired
	private		TemplateService 							templateService;
	
	@Autowired
	private		EventService 								eventService;

	@Autowired
	private		PermissionService 							permissionService;
	
	@Autowired
	private		RoleService 								roleService;

	/**
	 * Unlike verifyPassword, no access check is applied here: any OS account found is synced. An
	 * unknown name removes the stale local copy before throwing ObjectNotFoundException.
	 */
	public User findUser(String username) {
		return  idDb.idByName(username).map(id -> syncUser(id, Optional.empty())).orElseGet(() -> { 
			deleteUserByUsername(username);
			throw new ObjectNotFoundException(username); 
		});
	}

	public Set<UserDatabaseCapabilities> getCapabilities() {
		return Set.of(UserDatabaseCapabilities.LOGON, UserDatabaseCapabilities.MODIFY_PASSWORD);
	}

	public Class<? extends User> getUserClass() {
		return LinuxUser.class;
	}

	public ObjectTemplate getUserTemplate() {
		return templateService.get(LinuxUser.RESOURCE_KEY);
	}

	@Override
	public Stream<IdCollection> groups() {
		return idDb.idCollections();
	}

	public boolean hasPassword(User u) {
		return true;
	}
	
	@Override
	public void onApplicationStartup() {

		// The PAM service name is only read here for logging, with "login" as the default.
		log.info("Using PAM service {}", System.getProperty("linid.linux.auth.pamService", 
			"login"));
		// Must be created before syncRootUser below, which queries it.
		idDb = new LinuxIdDbImpl();
		
		// The updating handler runs against the previous and new values before the change is
		// applied and throws if the current user is root. The updated handler then applies the
		// role and record changes.
		eventService.updating(LinuxConfiguration.class, (e) -> configurationChanging(e));

		eventService.updated(LinuxConfiguration.class, (e) -> configurationChanged(e));
		
		var linuxCfg = config.getObject(LinuxConfiguration.class);
		if(linuxCfg.isAllowRootUser()) 
			syncRootUser(linuxCfg);
	}

	public void registerLogin(User user) {
		// The cast means only LinuxUser instances can be registered; any other User type fails
		// with ClassCastException.
		objectDatabase.saveOrUpdate((LinuxUser) user);
	}

	public void setPassword(User user, char[] password, boolean passwordChangeRequired) {
		idDb.change(user.getUsername(), new PasswordChangeRequest.Builder().
				withPassword(password).
				build());
		if(passwordChangeRequired) {
			// The id is looked up by name again after the change so that the expiry is set on the
			// account as it now stands.
			idDb.idByName(user.getUsername()).get().expirePassword();
		}
	}

	public boolean verifyPassword(User user, char[] password) {
		try {
			try {
				// checkAccess throws AccessDeniedException for a disallowed account, which the
				// outer catch turns into false. An empty result means the OS rejected the login,
				// so the local record is removed as well.
				return idDb.authenticate(user.getUsername(), password).map(this::checkAccess).
					map(id -> syncUser(id, Optional.of(false))).
					map(id -> true).
					orElseGet(() -> {
						deleteUserByUsername(user.getUsername());
						return false;
					});
			}
			catch(PasswordChangeRequiredException pcre) {
				syncUser(checkAccess(pcre.id()), Optional.of(true));
				return true;
			}
		}
		catch(AccessDeniedException ade) {
			return false;
		}
	}

	public Integer weight() {
		return 0; 
	}

	@Override
	public Optional<LinuxUser> find(SearchField... fields) {
		try {
			// The fields are combined with AND, and a missing record becomes an empty Optional
			// instead of an exception.
			return Optional.of(objectDatabase.get(LinuxUser.class, SearchField.and(fields)));
		}
		catch(ObjectNotFoundException onfe) {
			return Optional.empty();
		}
	}
	
	private void configurationChanging(ObjectUpdateEvent<LinuxConfiguration> evt) {
		var cfg = evt.getObject();
		var was = evt.getPrevious();
		// Root counts as administrator only when root is also allowed. For example, with
		// allow-root off in both versions, toggling root-is-administrator leaves both values false
		// and skips the check.
		var wasRootIsAdmin = was.isRootIsAdministrator() && was.isAllowRootUser(); 
		var wantRootIsAdmin = cfg.isRootIsAdministrator() && cfg.isAllowRootUser();
		if(cfg.isAllowRootUser() != was.isAllowRootUser() || wasRootIsAdmin != wantRootIsAdmin)
			checkNotLoggedOnAsRoot();
	}

	private void syncRootUser(LinuxConfiguration cfg) {
		// Key "0" is root's UID. syncUser runs first so that a local record exists before
		// userForId, which would otherwise throw ObjectNotFoundException.
		idDb.idByKey("0").ifPresentOrElse(id -> {
			syncUser(id, Optional.empty());
			if(cfg.isRootIsAdministrator()) {
				assignRootAsAdmin(userForId((LinuxUserId)id));
			}
			else { 
				unassignRootFromAdmin(userForId((LinuxUserId)id));
			}
		}, () -> {
			throw new IllegalStateException("Cannot find root user.");
		});
	}

	private void configurationChanged(ObjectUpdateEvent<LinuxConfiguration> evt) {
		var cfg = evt.getObject();
		var was = evt.getPrevious();
		var wasRootIsAdmin = was.isRootIsAdministrator() && was.isAllowRootUser(); 
		var wantRootIsAdmin = cfg.isRootIsAdministrator() && cfg.isAllowRootUser();
		// The role is removed only when administrator status is switched off. Switching it on is
		// handled by syncRootUser below.
		if(wasRootIsAdmin != wantRootIsAdmin) {
			if(!wantRootIsAdmin) {
				// This runs before the delete below because rootUser() needs the local record to
				// still exist.
				unassignRootFromAdmin(rootUser());
			}
		}
		if(cfg.isAllowRootUser() != was.isAllowRootUser() || wasRootIsAdmin != wantRootIsAdmin) {
			if(cfg.isAllowRootUser()) 
				syncRootUser(cfg);
			else 
				objectDatabase.delete(rootUser());
		}
	}
	
	private LinuxUser rootUser() {
		return userForId(0);
	}

	private void checkNotLoggedOnAsRoot() {
		var current = permissionService.getCurrentUser();
		if(current instanceof LinuxUser linUser) {
			if(linUser.getUid() == 0L) {
				throw new IllegalStateException("Cannot change this setting while logged on as the root user.");
			}
		}
	}

	private void deleteUserByUsername(String username) {
		objectDatabase.delete(LinuxUser.class, SearchField.eq("username", username));
	}

	private LinuxUserId checkAccess(Id id) {
		// Any id that is not a LinuxUserId is denied.
		if(id instanceof LinuxUserId linuxId) {
			var linuxCfg = config.getObject(LinuxConfiguration.class);
			// Root skips the UID range and group checks and needs only allow-root.
			if(linuxId.uid() == 0) {
				if(!linuxCfg.isAllowRootUser()) {
					log.warn("Access denied to {} because ''Allow root user'' is turned off.", linuxId.username());
					throw new AccessDeniedException();
				}
			}
			else {
				// The range is inclusive: with min 1000 and max 60000, UID 999 is denied and UIDs
				// 1000 and 60000 are allowed.
				if(linuxId.uid() < linuxCfg.getMinUID() || linuxId.uid() > linuxCfg.getMaxUID()) {
					log.warn("Access denied to {} because UID of {} is out of range of {} -> {}", linuxId.username(), 
							linuxId.uid(), linuxCfg.getMinUID(), linuxCfg.getMaxUID());
					throw new AccessDeniedException();
				}
				// An empty group list means no group restriction. Otherwise, at least one of the
				// account's group names must appear in the list.
				if(!linuxCfg.getGroups().isEmpty()) {
					var allowed = false;
					for(var grp : linuxCfg.getGroups()) {
						if(Arrays.asList(linuxId.collectionNames()).contains(grp)) {
							allowed = true;
							break;
						}
					}
					if(!allowed) {
						log.warn("Access denied to {} because not member of any allowed gruops.", linuxId.username(), 
								linuxId.uid(), linuxCfg.getMinUID(), linuxCfg.getMaxUID());
						throw new AccessDeniedException();
					}
				}
			}
			
			return linuxId;
		}
		else {
			throw new AccessDeniedException();
		}
	}
	
	private LinuxUser syncUser(Id id, Optional<Boolean> forceChangePassword) {
		/* Store the Linux user in the local database, running as system */
		try(PermissionService.UncheckedCloseable uc = permissionService.systemContext()) {
			var linuxId = (LinuxUserId)id;
			var linuxUsr = userForIdOrNew(linuxId);
			
			// A blank uuid marks a record not yet stored, so this must be read before saveOrUpdate
			// assigns one.
			var isNew = StringUtils.isBlank(linuxUsr.getUuid());
			
			linuxUsr.populateFromId(linuxId);
			objectDatabase.saveOrUpdate(linuxUsr);
			
			// Root is given the administrator role only on its first sync. Later changes come
			// through the configuration handlers.
			if(linuxId.uid() == 0 && isNew) {
				var linuxCfg = config.getObject(LinuxConfiguration.class);
				if(linuxCfg.isRootIsAdministrator())
					assignRootAsAdmin(linuxUsr);
			}
			
			return linuxUsr;
		}
	}

	private void assignRootAsAdmin(LinuxUser linuxUsr) {
		roleService.assignRole(roleService.getAdministrationRole(), linuxUsr);
	}

	private void unassignRootFromAdmin(LinuxUser linuxUsr) {
		roleService.unassignRole(roleService.getAdministrationRole(), linuxUsr);
	}

	private LinuxUser userForIdOrNew(LinuxUserId linuxId) {
		LinuxUser linuxUsr;
		try {
			linuxUsr = userForId(linuxId);
		}
		catch(ObjectNotFoundException onfe) {
			// A new LinuxUser is created here but not saved; syncUser saves it after populating
			// it.
			linuxUsr = new LinuxUser(linuxId);
		}
		return linuxUsr;
	}

	private LinuxUser userForId(LinuxUserId id) {
		return userForId(id.uid());
	}
	
	private LinuxUser userForId(long uid) {
		// Throws ObjectNotFoundException when no local record has this UID, which userForIdOrNew
		// relies on.
		return objectDatabase.get(LinuxUser.class, SearchField.eq("uid", uid));
	}

	@Override
	public void enableUser(User user) {
		throw new UnsupportedOperationException("Cannot enable user accounts in Linux user database.");
	}

	@Override
	public void disableUser(User user) {
		throw new UnsupportedOperationException("Cannot disable user accounts in Linux user database.");
	}
	
	@Override
	public boolean canChangePassword(User currentUser) {
		return true;
	}

	@Override
	public Date getPasswordExpiry(User user) {
		// An account missing from the OS is an error here, not a null result.
		var ud = idDb.idByName(user.getUsername()).
				orElseThrow(() -> new IllegalArgumentException("User not found: " + user.getUsername()));
		
		var status = ud.status();
		// Returns null when the OS reports no status or no password expiry.
		if(!status.isPresent())
			return null;
		
		var sv = status.get();
		if(!sv.passwordExpires().isPresent())
			return null;
		
		// The OS Instant is converted to a legacy Date through epoch milliseconds.
		return new Date(sv.passwordExpires().get().toEpochMilli());
		
	}
}
