// Stand-in for a Minecraft server (none can be had here): it loads the plug-in from plugin.yml and
// takes typed lines from standard input, as the host's part and nothing more.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Lines: "join NAME", "quit NAME", "op NAME" and "NAME /LABEL ARGS...".
 */
public class StandInServer implements Server, PluginManager {

	final Map<String, StandInPlayer> online = new LinkedHashMap<>();
	final Set<String> ops = new HashSet<>();
	final List<Listener> listeners = new ArrayList<>();
	Map<String, Object> description;

	public static void main(String[] args) throws Exception {
		new StandInServer().run();
	}

	@SuppressWarnings("unchecked")
	void run() throws Exception {
		description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		Bukkit.setServer(this);
		plugin.onEnable();
		Map<String, Object> commands = (Map<String, Object>) description.get("commands");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().split(" +");
			if (words.length < 2) {
				continue;
			}
			if (words[0].equals("join")) {
				StandInPlayer p = new StandInPlayer(words[1]);
				online.put(p.name, p);
				PlayerJoinEvent event = new PlayerJoinEvent(p);
				for (Listener l : listeners) {
					for (Method m : l.getClass().getMethods()) {
						if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1
								&& m.getParameterTypes()[0].isInstance(event)) {
							m.invoke(l, event);
						}
					}
				}
			} else if (words[0].equals("quit")) {
				// No PlayerQuitEvent reaches the listeners here, unlike Bukkit, which fires one
				// when a player leaves.
				StandInPlayer p = online.remove(words[1]);
				if (p != null) {
					p.online = false;
				}
			} else if (words[0].equals("op")) {
				ops.add(words[1]);
			} else if (online.containsKey(words[0]) && words[1].startsWith("/")) {
				StandInPlayer p = online.get(words[0]);
				String label = words[1].substring(1);
				// Only command names match here, while Bukkit also accepts the aliases declared in
				// plugin.yml.
				if (commands.containsKey(label)) {
					// The return value is ignored here, whereas Bukkit sends the command's usage
					// text when onCommand returns false.
					plugin.onCommand(p, new Command(label), label, Arrays.copyOfRange(words, 2, words.length));
				} else {
					p.sendMessage("Unknown command");
				}
			}
		}
		plugin.onDisable();
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return online.values();
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	/** A player of this server; prints each message it gets as "[NAME] message". */
	class StandInPlayer implements Player {

		final String name;
		boolean online = true;

		StandInPlayer(String name) {
			this.name = name;
		}

		@Override
		public void sendMessage(String message) {
			System.out.println("[" + name + "] " + message);
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public boolean isOnline() {
			return online;
		}

		/** Grants a permission by its default in plugin.yml; an undeclared one only to operators. */
		@Override
		@SuppressWarnings("unchecked")
		public boolean hasPermission(String permission) {
			Map<String, Object> declared = (Map<String, Object>) ((Map<String, Object>) description.get("permissions")).get(permission);
			String value = String.valueOf(declared == null ? "op" : declared.getOrDefault("default", "op"));
			// A default of "not op" grants nobody here, unlike Bukkit, which grants it to
			// non-operators.
			return value.equals("true") || value.equals("op") && ops.contains(name);
		}
	}
}
