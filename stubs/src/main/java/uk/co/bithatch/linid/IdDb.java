// Replacement for the linid library, which the registry does not serve.
package uk.co.bithatch.linid;

import java.util.Optional;
import java.util.stream.Stream;

public interface IdDb {

	Optional<? extends Id> idByName(String name);

	Optional<? extends Id> idByKey(String key);

	Stream<IdCollection> idCollections();

	Optional<? extends Id> authenticate(String username, char[] password);

	void change(String username, PasswordChangeRequest request);
}
