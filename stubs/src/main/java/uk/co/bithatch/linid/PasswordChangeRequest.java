// Replacement for the linid library, which the registry does not serve.
package uk.co.bithatch.linid;

public record PasswordChangeRequest(char[] password) {

	public static class Builder {

		private char[] password;

		public Builder withPassword(char[] password) {
			this.password = password;
			return this;
		}

		public PasswordChangeRequest build() {
			return new PasswordChangeRequest(password);
		}
	}
}
