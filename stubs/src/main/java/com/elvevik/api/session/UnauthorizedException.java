// Stand-in for the host's API.
package com.elvevik.api.session;

public class UnauthorizedException extends Exception {
}
