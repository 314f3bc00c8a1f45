// Stand-in for the host's API.
package com.elvevik.api.entity;

public class ObjectException extends Exception {
}
