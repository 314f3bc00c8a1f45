/*
 * Extension point for Linux account lookup: find returns one user matching the search fields, and
 * groups streams group entries.
 */
package com.elvevik.plugins.linux;

import com.elvevik.api.db.SearchField;
import com.elvevik.api.user.UserDatabase;

import java.util.Optional;
import java.util.stream.Stream;

import org.pf4j.ExtensionPoint;

import uk.co.bithatch.linid.IdCollection;

public interface LinuxUserDatabase extends UserDatabase, ExtensionPoint {

	Optional<LinuxUser> find(SearchField... fields);

	Stream<IdCollection> groups();
}
