// Stand-in for the host's API.
package com.elvevik.api.permissions;

public class AccessDeniedException extends RuntimeException {
}
