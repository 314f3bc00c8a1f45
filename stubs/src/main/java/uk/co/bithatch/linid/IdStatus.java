// Replacement for the linid library, which the registry does not serve.
package uk.co.bithatch.linid;

import java.time.Instant;
import java.util.Optional;

public record IdStatus(Optional<Instant> passwordExpires) {
}
