// Replacement for the linid library, which the registry does not serve.
package uk.co.bithatch.linid;

public class PasswordChangeRequiredException extends RuntimeException {

	private final Id id;

	public PasswordChangeRequiredException(Id id) {
		this.id = id;
	}

	public Id id() {
		return id;
	}
}
