// Stand-in for the host's API.
package com.elvevik.api.role;

public class Role {
}
