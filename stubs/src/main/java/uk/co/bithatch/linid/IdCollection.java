// Replacement for the linid library, which the registry does not serve.
package uk.co.bithatch.linid;

import java.security.Principal;

public interface IdCollection extends Principal {
}
