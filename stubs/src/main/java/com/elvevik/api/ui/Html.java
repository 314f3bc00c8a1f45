// Stand-in for the host's API.
package com.elvevik.api.ui;

import org.jsoup.nodes.Element;

public class Html {

	public static Element img(String src) {
		return new Element("img").attr("src", src);
	}
}
