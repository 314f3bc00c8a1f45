/*
 * Serves two HTTP endpoints over the Linux user database, which it fetches from the application
 * bean registry on each call. face streams a user's .face picture as PNG with Last-Modified
 * caching, matching the URL that LinuxAvatarProvider puts in avatars. tableGroups answers a paged,
 * prefix-filtered table of group names for the groups field of LinuxConfiguration. Its page and
 * its total count both filter groupsAsStream with the same test, so the two agree.
 */
package com.elvevik.plugins.linux;

import com.elvevik.api.app.App;
import com.elvevik.api.db.SearchField;
import com.elvevik.api.entity.ObjectException;
import com.elvevik.api.json.BootstrapTableController;
import com.elvevik.api.json.BootstrapTablePageProcessor;
import com.elvevik.api.json.BootstrapTableResult;
import com.elvevik.api.permissions.AccessDeniedException;
import com.elvevik.api.repository.RepositoryException;
import com.elvevik.api.session.UnauthorizedException;
import com.elvevik.api.ui.NamePairValue;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.lang.model.UnknownEntityException;

import org.pf4j.Extension;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.context.request.WebRequest;

@Extension
@Controller
public class LinuxController extends BootstrapTableController<NamePairValue> {

	static Logger LOG = LoggerFactory.getLogger(LinuxController.class);

	@Autowired
	private App applicationService;

	@RequestMapping(value = "/face/{uuid}", method = RequestMethod.GET)
	@ResponseStatus(value = HttpStatus.OK)
	public void face(WebRequest webRequest, HttpServletRequest request, HttpServletResponse response,
			@PathVariable String uuid) throws Exception {

		LinuxUserDatabase linuxUserDatabase = applicationService.getBean(LinuxUserDatabase.class);
		// The Optional is opened with get, so a uuid matching no user ends the request with
		// NoSuchElementException.
		LinuxUser user = linuxUserDatabase.find(SearchField.eq("uuid", uuid)).get();
		
		Path path = Paths.get(user.getHome()).resolve(".face");
		
		// The file's modification time in milliseconds drives the conditional GET:
		// checkNotModified compares it with the client's If-Modified-Since header, and when the
		// client's copy is current a 304 is sent with no body.
		long  lastMod = Files.getLastModifiedTime(path).toMillis();
		if (webRequest.checkNotModified(lastMod)) {
			response.sendError(HttpServletResponse.SC_NOT_MODIFIED);
		} else {

			// ImageIO decodes the file and it is re-encoded as PNG, so the content type is set to
			// image/png whatever format the file holds.
			BufferedImage img = ImageIO.read(path.toFile());
			response.setContentType("image/png");
			response.setDateHeader("Last-Modified", lastMod);
			ImageIO.write(img, "PNG", response.getOutputStream());
			
		}
	}

	@RequestMapping(value = "/app/api/linux-users/table", method = { RequestMethod.POST,
			RequestMethod.GET }, produces = "application/json")
	@ResponseBody
	@ResponseStatus(value = HttpStatus.OK)
	@SuppressWarnings("unchecked")
	public BootstrapTableResult<NamePairValue> tableGroups(HttpServletRequest request,
			@RequestParam(required = false, defaultValue = "asc") String order, @RequestParam(required = false, defaultValue = "0") int offset,
			@RequestParam(required = false, defaultValue = "100") int limit) throws RepositoryException, UnknownEntityException, ObjectException {

		try {
			// The anonymous processor supplies the page and the total count;
			// processDataTablesRequest in the base class builds the result from them.
			return processDataTablesRequest(request, new BootstrapTablePageProcessor() {

				@Override
				public Collection<?> getPage(String searchColumn, String searchPattern, int start, int length,
						String sortBy) throws UnauthorizedException, AccessDeniedException {
					// Prefix match with String.startsWith, which is case-sensitive.
					List<NamePairValue> tmp =  groupsAsStream().filter((n) -> n.getName().startsWith(searchPattern)).toList();
					// Clips the page to the list end. For example, 5 matches with start 3 and
					// length 100 give length 2, which yields items 3 and 4; a start past the end
					// gives an empty page.
					start = Math.min(start, tmp.size());
					length = Math.min(tmp.size() - start, length);
					tmp = tmp.subList(start, start + length);
					return tmp;
				}

				@Override
				public Long getTotalCount(String searchColumn, String searchPattern)
						throws UnauthorizedException, AccessDeniedException {
					return groupsAsStream().filter((n) -> n.getName().startsWith(searchPattern)).count();
				}
				
			});
		} catch(Throwable e) {
			// Any failure, checked or not, is rethrown as IllegalStateException with the original
			// as its cause.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
	
	Stream<NamePairValue> groupsAsStream() {
		LinuxUserDatabase linuxUserDatabase = applicationService.getBean(LinuxUserDatabase.class);
		
		// Each group's name serves as both the display name and the value.
		return linuxUserDatabase.groups().
			map(idc -> new NamePairValue(idc.getName(), idc.getName()));
	}


}
