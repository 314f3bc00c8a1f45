// Replacement for the linid library, which the registry does not serve.
package uk.co.bithatch.linid.impl;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Optional;
import java.util.stream.Stream;

import org.apache.commons.codec.digest.Crypt;

import uk.co.bithatch.linid.IdCollection;
import uk.co.bithatch.linid.IdDb;
import uk.co.bithatch.linid.IdStatus;
import uk.co.bithatch.linid.LinuxUserId;
import uk.co.bithatch.linid.PasswordChangeRequest;
import uk.co.bithatch.linid.PasswordChangeRequiredException;

public class LinuxIdDbImpl implements IdDb {

	private final Path etc = Paths.get(System.getProperty("linid.linux.etc", "/etc"));

	@Override
	public Optional<LinuxUserId> idByName(String name) {
		return ids().filter(id -> id.username().equals(name)).findFirst();
	}

	@Override
	public Optional<LinuxUserId> idByKey(String key) {
		return ids().filter(id -> String.valueOf(id.uid()).equals(key)).findFirst();
	}

	@Override
	public Stream<IdCollection> idCollections() {
		return read("group").map(group -> () -> group[0]);
	}

	@Override
	public Optional<LinuxUserId> authenticate(String username, char[] password) {
		var shadow = shadow(username);
		var hash = shadow.map(fields -> fields[1]).orElse("");
		if(hash.isEmpty() || hash.startsWith("!") || hash.startsWith("*") || !Crypt.crypt(new String(password), hash).equals(hash))
			return Optional.empty();
		var id = idByName(username);
		if(shadow.get()[2].equals("0"))
			throw new PasswordChangeRequiredException(id.get());
		return id;
	}

	@Override
	public void change(String username, PasswordChangeRequest request) {
		updateShadow(username, Crypt.crypt(new String(request.password())), LocalDate.now().toEpochDay());
	}

	public Optional<IdStatus> status(String username) {
		return shadow(username).map(fields -> new IdStatus(fields[2].isEmpty() || fields[4].isEmpty() ? Optional.empty()
				: Optional.of(Instant.EPOCH.plus(Long.parseLong(fields[2]) + Long.parseLong(fields[4]), ChronoUnit.DAYS))));
	}

	public void updateShadow(String username, String hash, long lastChange) {
		var lines = read("shadow").map(fields -> {
			if(fields[0].equals(username)) {
				if(hash != null)
					fields[1] = hash;
				fields[2] = String.valueOf(lastChange);
			}
			return String.join(":", fields);
		}).toList();
		try {
			Files.write(etc.resolve("shadow"), lines);
		}
		catch(IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
	}

	private Stream<LinuxUserId> ids() {
		var groups = read("group").toList();
		return read("passwd").map(passwd -> new LinuxUserId(this, passwd, groups.stream().
				filter(group -> group[2].equals(passwd[3]) || Arrays.asList(group[3].split(",")).contains(passwd[0])).
				map(group -> group[0]).toArray(String[]::new)));
	}

	private Optional<String[]> shadow(String username) {
		return read("shadow").filter(fields -> fields[0].equals(username)).findFirst();
	}

	private Stream<String[]> read(String file) {
		try {
			return Files.readAllLines(etc.resolve(file)).stream().filter(line -> !line.isBlank()).map(line -> line.split(":", -1));
		}
		catch(IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
	}
}
