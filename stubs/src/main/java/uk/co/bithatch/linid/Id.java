// Replacement for the linid library, which the registry does not serve.
package uk.co.bithatch.linid;

import java.util.Optional;

public interface Id {

	void expirePassword();

	Optional<IdStatus> status();
}
