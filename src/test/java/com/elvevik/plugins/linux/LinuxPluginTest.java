package com.elvevik.plugins.linux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elvevik.api.entity.ObjectNotFoundException;
import com.elvevik.api.user.UserDatabase;
import com.elvevik.api.user.UserDatabaseCapabilities;
import com.elvevik.host.Host;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Set;

import javax.imageio.ImageIO;

import org.apache.commons.codec.digest.Crypt;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LinuxPluginTest {

	/**
	 * JUnit gives each test a new empty directory, so a file rewritten in one test never reaches
	 * another.
	 */
	@TempDir
	Path etc;

	Host host;

	@BeforeEach
	void start() throws Exception {
		// The home directories of alice and bob are the temp directory itself, which is where the
		// .face image is written. Alice's comment field holds, separated by commas, her name, an
		// empty field, 555-1, an empty field and her email.
		Files.writeString(etc.resolve("passwd"), "root:x:0:0:root:/root:/bin/bash\nsys:x:999:100::/:/bin/false\n"
				+ "alice:x:1000:1000:Alice Smith,,555-1,,alice@example.com:" + etc + ":/bin/bash\nbob:x:1001:1001:Bob,,,,bob@example.com:" + etc + ":/bin/sh\n");
		Files.writeString(etc.resolve("group"), "root:x:0:\nusers:x:100:alice\nalice:x:1000:\nbob:x:1001:\n");
		var shadow = new StringBuilder();
		for(var name : new String[] { "root", "sys", "alice", "bob" })
			shadow.append(name + ":" + Crypt.crypt(name + "pw", "$6$salt") + ":20000:0:90:7:::\n");
		Files.writeString(etc.resolve("shadow"), shadow);
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", etc.resolve(".face").toFile());
		// Set before the Host is built, so startup code reading the property sees this directory.
		System.setProperty("linid.linux.etc", etc.toString());
		// With a null plugin path the Host loads no plugin file. Port 0 lets Tomcat bind a free
		// port, which request reads back through host.port().
		host = new Host(null, 0);
	}

	String uuid(String username) throws Exception {
		// Pulls the uuid value out of the JSON written by find, which also stores the record. If
		// the pattern does not match, replaceAll returns the whole JSON unchanged.
		return host.command("find " + username).replaceAll(".*\"uuid\":\"([^\"]+)\".*", "$1");
	}

	HttpResponse<byte[]> http(HttpRequest.Builder request) throws Exception {
		return HttpClient.newHttpClient().send(request.build(), BodyHandlers.ofByteArray());
	}

	HttpRequest.Builder request(String path) {
		return HttpRequest.newBuilder(URI.create("http://localhost:" + host.port() + path));
	}

	@Test
	void startupStoresRootAsAdministrator() throws Exception {
		// users prints one line per stored record, and endsWith checks the last line, here the
		// root record created at startup.
		assertTrue(host.command("users").endsWith(" root uid=0 administrator=true"));
	}

	@Test
	void logonAndWrongPasswordRemovesRecord() throws Exception {
		assertEquals("Logged on as alice", host.command("logon alice alicepw"));
		assertTrue(host.command("users").contains(" alice uid=1000"));
		// A refused logon for a known account also drops its stored record, as the next assertion
		// shows.
		assertEquals("Logon refused", host.command("logon alice wrong"));
		assertFalse(host.command("users").contains(" alice "));
	}

	@Test
	void logonFollowsAccessRules() throws Exception {
		// Under default settings sys (uid 999) is refused, and so is bob, who appears in no group
		// member list. Alice, a member of users, is accepted.
		assertEquals("Logon refused", host.command("logon sys syspw"));
		assertEquals("Logon refused", host.command("logon bob bobpw"));
		// With no value given, Host sets groups to an empty string, after which bob is accepted.
		host.command("config linuxConfiguration groups");
		assertEquals("Logged on as bob", host.command("logon bob bobpw"));
		// With the uid range 999 to 1000, sys and alice fall inside it and bob, at 1001, falls
		// outside.
		host.command("config linuxConfiguration minUID 999");
		host.command("config linuxConfiguration maxUID 1000");
		assertEquals("Logged on as sys", host.command("logon sys syspw"));
		assertEquals("Logged on as alice", host.command("logon alice alicepw"));
		assertEquals("Logon refused", host.command("logon bob bobpw"));
		host.command("config linuxConfiguration allowRootUser false");
		assertEquals("Logon refused", host.command("logon root rootpw"));
	}

	@Test
	void findStoresAccountDetails() throws Exception {
		var json = host.command("find alice");
		// The comma fields of the comment map to name, otherTelephone and email, and mobilePhone
		// comes out empty.
		assertTrue(json.contains("\"username\":\"alice\",\"name\":\"Alice Smith\",\"email\":\"alice@example.com\",\"mobilePhone\":\"\",\"otherTelephone\":[\"555-1\"]"));
		assertTrue(host.command("users").contains(" alice uid=1000 administrator=false"));
	}

	@Test
	void findOfVanishedAccountRemovesRecordAndFails() throws Exception {
		host.command("find bob");
		// Leaves only root in passwd, so the second find of bob must fail and must remove the
		// record stored by the first.
		Files.writeString(etc.resolve("passwd"), "root:x:0:0:root:/root:/bin/bash\n");
		assertThrows(ObjectNotFoundException.class, () -> host.command("find bob"));
		assertFalse(host.command("users").contains(" bob "));
	}

	@Test
	void passwordChangeAndForcedChange() throws Exception {
		host.command("passwd alice newpw");
		assertEquals("Logon refused", host.command("logon alice alicepw"));
		assertEquals("Logged on as alice", host.command("logon alice newpw"));
		// The expire flag is passed through as passwordChangeRequired. The expected expiry of
		// epoch plus 90 days matches a last-change day of 0 combined with the 90-day maximum.
		host.command("passwd alice otherpw expire");
		assertEquals(String.valueOf(Date.from(Instant.EPOCH.plus(90, ChronoUnit.DAYS))), host.command("expiry alice"));
		assertEquals("Logged on as alice", host.command("logon alice otherpw"));
	}

	@Test
	void passwordExpiry() throws Exception {
		// The 20000 last-change days plus the 90-day maximum from the shadow line give 20090.
		assertEquals(String.valueOf(Date.from(Instant.EPOCH.plus(20090, ChronoUnit.DAYS))), host.command("expiry alice"));
	}

	@Test
	void avatarByUserUsernameOrEmail() throws Exception {
		var img = "<img src=\"/face/" + uuid("alice") + "\" class=\"user-avatar-image\">";
		// Stores bob too, so a username and an email that point at different accounts can be
		// checked.
		host.command("find bob");
		assertEquals(img, host.command("avatar alice alice@example.com"));
		// A dash leaves the username empty, so the lookup goes by email alone.
		assertEquals(img, host.command("avatar - alice@example.com"));
		assertEquals("No avatar", host.command("avatar alice bob@example.com"));
		host.command("logon alice alicepw");
		// With no arguments the Host builds the request from the logged-on user.
		assertEquals(img, host.command("avatar"));
	}

	@Test
	void faceServedAsPngUnlessNotModified() throws Exception {
		var path = "/face/" + uuid("alice");
		var response = http(request(path));
		assertEquals("image/png", response.headers().firstValue("Content-Type").get());
		assertNotNull(ImageIO.read(new ByteArrayInputStream(response.body())));
		// Sending the Last-Modified value back as If-Modified-Since must give 304 Not Modified.
		assertEquals(304, http(request(path).header("If-Modified-Since", response.headers().firstValue("Last-Modified").get())).statusCode());
	}

	@Test
	void groupTableFiltersAndPages() throws Exception {
		// Offset 1 and limit 2 skip root and return the next two groups in file order, while total
		// still counts all four.
		assertEquals("{\"total\":4,\"rows\":[{\"name\":\"users\",\"value\":\"users\"},{\"name\":\"alice\",\"value\":\"alice\"}]}",
				new String(http(request("/app/api/linux-users/table?offset=1&limit=2")).body()));
		// The expected result lists root but not users, even though users also contains an r.
		assertEquals("{\"total\":1,\"rows\":[{\"name\":\"root\",\"value\":\"root\"}]}",
				new String(http(request("/app/api/linux-users/table?search=r").POST(HttpRequest.BodyPublishers.noBody())).body()));
	}

	@Test
	void rootRecordFollowsAllowRootUser() throws Exception {
		host.command("config linuxConfiguration allowRootUser false");
		// With root disallowed no records remain stored, so the listing is an empty string.
		assertEquals("", host.command("users"));
		host.command("config linuxConfiguration allowRootUser true");
		assertTrue(host.command("users").endsWith(" root uid=0 administrator=true"));
	}

	@Test
	void rootRoleFollowsRootIsAdministrator() throws Exception {
		host.command("config linuxConfiguration rootIsAdministrator false");
		assertTrue(host.command("users").endsWith(" root uid=0 administrator=false"));
		host.command("config linuxConfiguration rootIsAdministrator true");
		assertTrue(host.command("users").endsWith(" root uid=0 administrator=true"));
	}

	@Test
	void rootSettingsRefusedWhileLoggedOnAsRoot() throws Exception {
		host.command("logon root rootpw");
		// The config command clones the settings and saves them through MemorySingletonDatabase,
		// whose updating listeners run before the new object is stored. The change is expected to
		// be refused, and root to stay an administrator.
		assertThrows(IllegalStateException.class, () -> host.command("config linuxConfiguration allowRootUser false"));
		assertTrue(host.command("users").endsWith(" root uid=0 administrator=true"));
	}

	@Test
	void databaseDescribedAndEnablingRefused() throws Exception {
		var db = host.context.getBean(UserDatabase.class);
		// Only logon and password changes are expected to be supported, and enabling or disabling
		// a user is refused with UnsupportedOperationException.
		assertEquals(Set.of(UserDatabaseCapabilities.LOGON, UserDatabaseCapabilities.MODIFY_PASSWORD), db.getCapabilities());
		assertEquals(Set.of("home", "shell", "office", "uid", "gid"), Set.copyOf(db.getUserTemplate().fields()));
		var alice = db.findUser("alice");
		assertThrows(UnsupportedOperationException.class, () -> db.enableUser(alice));
		assertThrows(UnsupportedOperationException.class, () -> db.disableUser(alice));
	}
}
