// Replacement for the linid library, which the registry does not serve.
package uk.co.bithatch.linid;

import java.util.Arrays;
import java.util.Optional;

import uk.co.bithatch.linid.impl.LinuxIdDbImpl;

public class LinuxUserId implements Id {

	private final LinuxIdDbImpl db;
	private final String[] passwd;
	private final String[] gecos;
	private final String[] collectionNames;

	public LinuxUserId(LinuxIdDbImpl db, String[] passwd, String[] collectionNames) {
		this.db = db;
		this.passwd = passwd;
		this.gecos = Arrays.copyOf(passwd[4].split(",", -1), 5);
		this.collectionNames = collectionNames;
	}

	public String username() {
		return passwd[0];
	}

	public long uid() {
		return Long.parseLong(passwd[2]);
	}

	public long gid() {
		return Long.parseLong(passwd[3]);
	}

	public String home() {
		return passwd[5];
	}

	public String shell() {
		return passwd[6];
	}

	public Optional<String> fullName() {
		return gecos(0);
	}

	public Optional<String> workPhone() {
		return gecos(2);
	}

	public Optional<String> phone() {
		return gecos(3);
	}

	public Optional<String> email() {
		return gecos(4);
	}

	public String[] collectionNames() {
		return collectionNames;
	}

	@Override
	public void expirePassword() {
		db.updateShadow(username(), null, 0);
	}

	@Override
	public Optional<IdStatus> status() {
		return db.status(username());
	}

	private Optional<String> gecos(int index) {
		return Optional.ofNullable(gecos[index]).filter(s -> !s.isBlank());
	}
}
