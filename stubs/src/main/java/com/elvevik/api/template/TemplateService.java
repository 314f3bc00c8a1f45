// Stand-in for the host's API.
package com.elvevik.api.template;

public interface TemplateService {

	ObjectTemplate get(String resourceKey);
}
