// The stand-in host program.
package com.elvevik.host;

import com.elvevik.api.app.StartupAware;
import com.elvevik.api.avatar.AvatarProvider;
import com.elvevik.api.avatar.AvatarRequest;
import com.elvevik.api.user.UserDatabase;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.catalina.startup.Tomcat;
import org.apache.commons.lang3.SerializationUtils;
import org.pf4j.DefaultPluginManager;
import org.pf4j.ExtensionPoint;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

import com.fasterxml.jackson.databind.ObjectMapper;

public class Host {

	@EnableWebMvc
	static class Web {
	}

	public final AnnotationConfigWebApplicationContext context = new AnnotationConfigWebApplicationContext();
	private final Tomcat tomcat = new Tomcat();
	private final ObjectMapper json = new ObjectMapper();

	public Host(Path plugin, int port) throws Exception {
		var plugins = new DefaultPluginManager();
		if(plugin != null) {
			plugins.loadPlugin(plugin);
			plugins.startPlugins();
		}
		context.register(Web.class, HostApp.class, HostEventService.class, HostPermissionService.class, HostRoleService.class,
				HostTemplateService.class, MemoryObjectDatabase.class, MemorySingletonDatabase.class);
		plugins.getExtensionClasses(ExtensionPoint.class).forEach(context::register);
		tomcat.setBaseDir(Files.createTempDirectory("host").toString());
		tomcat.setPort(port);
		var web = tomcat.addContext("", null);
		context.setServletContext(web.getServletContext());
		context.refresh();
		Tomcat.addServlet(web, "dispatcher", new DispatcherServlet(context));
		web.addServletMappingDecoded("/", "dispatcher");
		tomcat.getConnector();
		tomcat.start();
		context.getBeansOfType(StartupAware.class).values().forEach(StartupAware::onApplicationStartup);
		for(var db : context.getBeansOfType(UserDatabase.class).values()) {
			context.getBean(HostTemplateService.class).register(db.getUserClass());
			System.out.println(db.getUserClass().getName() + " " + db.getCapabilities() + " " + db.getUserTemplate());
		}
	}

	public int port() {
		return tomcat.getConnector().getLocalPort();
	}

	public String command(String line) throws Exception {
		var args = line.trim().split("\\s+");
		var db = context.getBean(UserDatabase.class);
		var permissions = context.getBean(HostPermissionService.class);
		switch(args[0]) {
		case "logon":
			var user = db.findUser(args[1]);
			if(!db.verifyPassword(user, args[2].toCharArray()))
				return "Logon refused";
			db.registerLogin(user);
			permissions.current = user;
			return "Logged on as " + user.getUsername();
		case "find":
			return json.writeValueAsString(db.findUser(args[1]));
		case "passwd":
			db.setPassword(db.findUser(args[1]), args[2].toCharArray(), args.length > 3 && args[3].equals("expire"));
			return "Password changed";
		case "expiry":
			return String.valueOf(db.getPasswordExpiry(db.findUser(args[1])));
		case "avatar":
			var request = args.length == 1 ? new AvatarRequest(Optional.ofNullable(permissions.current), Optional.empty(), Optional.empty())
					: new AvatarRequest(Optional.empty(), given(args, 1), given(args, 2));
			return context.getBeansOfType(AvatarProvider.class).values().stream().
					map(provider -> provider.find(request).map(avatar -> avatar.render().outerHtml()).orElse("No avatar")).collect(Collectors.joining("\n"));
		case "config":
			var singletons = context.getBean(MemorySingletonDatabase.class);
			var settings = SerializationUtils.clone(singletons.get(args[1]));
			var bean = new BeanWrapperImpl(settings);
			bean.setConversionService(DefaultConversionService.getSharedInstance());
			bean.setPropertyValue(args[2], args.length > 3 ? args[3] : "");
			singletons.saveObject(settings);
			return json.writeValueAsString(settings);
		case "users":
			var roles = context.getBean(HostRoleService.class);
			MemoryObjectDatabase<?> users = context.getBean(MemoryObjectDatabase.class);
			return users.objects.values().stream().map(stored -> stored.getUuid() + " " + stored.getUsername() +
					" uid=" + new BeanWrapperImpl(stored).getPropertyValue("uid") + " administrator=" + roles.administrators.contains(stored.getUuid())).
					collect(Collectors.joining("\n"));
		default:
			return "Unknown command: " + args[0];
		}
	}

	private static Optional<String> given(String[] args, int index) {
		return Optional.of(args).filter(all -> all.length > index).map(all -> all[index]).filter(arg -> !arg.equals("-"));
	}

	public static void main(String[] args) throws Exception {
		var host = new Host(Paths.get(args[0]), Integer.parseInt(args[1]));
		var in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null;) {
			try {
				System.out.println(host.command(line));
			}
			catch(Exception e) {
				System.out.println("Error: " + e);
			}
		}
		host.tomcat.getServer().await();
	}
}
