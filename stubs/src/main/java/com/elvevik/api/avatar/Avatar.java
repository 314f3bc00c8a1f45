// Stand-in for the host's API.
package com.elvevik.api.avatar;

import org.jsoup.nodes.Element;

@FunctionalInterface
public interface Avatar {

	Element render();
}
