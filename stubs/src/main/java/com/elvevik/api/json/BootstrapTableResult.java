// Stand-in for the host's API.
package com.elvevik.api.json;

import java.util.Collection;

public record BootstrapTableResult<T>(long total, Collection<T> rows) {
}
