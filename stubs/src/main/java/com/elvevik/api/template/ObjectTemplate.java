// Stand-in for the host's API.
package com.elvevik.api.template;

import java.util.List;

public record ObjectTemplate(String resourceKey, List<String> fields) {
}
