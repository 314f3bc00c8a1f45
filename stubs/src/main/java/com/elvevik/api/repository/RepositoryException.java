// Stand-in for the host's API.
package com.elvevik.api.repository;

public class RepositoryException extends Exception {
}
