// Stand-in for the host's API.
package com.elvevik.api.json;

import com.elvevik.api.session.UnauthorizedException;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Collection;
import java.util.Objects;

import org.pf4j.ExtensionPoint;

public abstract class BootstrapTableController<T> implements ExtensionPoint {

	@SuppressWarnings("unchecked")
	protected BootstrapTableResult<T> processDataTablesRequest(HttpServletRequest request, BootstrapTablePageProcessor processor) throws UnauthorizedException {
		var search = Objects.requireNonNullElse(request.getParameter("search"), "");
		var offset = Integer.parseInt(Objects.requireNonNullElse(request.getParameter("offset"), "0"));
		var limit = Integer.parseInt(Objects.requireNonNullElse(request.getParameter("limit"), "100"));
		var rows = (Collection<T>) processor.getPage(null, search, offset, limit, request.getParameter("sort"));
		return new BootstrapTableResult<>(processor.getTotalCount(null, search), rows);
	}
}
