// Stand-in for a Minecraft server: it loads plugins from plugins/, keeps the worlds and the online
// players, and reads typed lines (join, perm, as, tab, portal, list, stop, or a console command).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server {

    private final PluginManager pluginManager = new PluginManager();
    private final List<World> worlds = new ArrayList<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final CommandSender console = message -> System.out.println(message);

    /**
     * Becomes the server that Bukkit hands on to, and loads the default world "world".
     */
    public StandInServer() {
        Bukkit.setServer(this);
        createWorld(new WorldCreator("world"));
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        StandInServer server = new StandInServer();
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.equals("stop")) {
            try {
                server.handle(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        server.stop();
    }

    /**
     * Reads plugin.yml from the loader, gives the plugin the commands that it declares, creates its
     * main class and enables it.
     */
    public void load(ClassLoader loader) throws Exception {
        YamlConfiguration description;
        try (Reader reader = new InputStreamReader(loader.getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8)) {
            description = YamlConfiguration.loadConfiguration(reader);
        }
        if (description.get("commands") instanceof Map) {
            for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
                commands.put(name.toString().toLowerCase(), new PluginCommand(description.getString("commands." + name + ".usage")));
            }
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
        plugins.add(plugin);
        plugin.onEnable();
    }

    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
    }

    /**
     * One typed line.
     */
    public void handle(String line) throws Exception {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "join":
                players.put(words[1], new Player(words[1], worlds.get(0).getSpawnLocation()));
                break;
            case "perm":
                players.get(words[1]).addPermission(words[2]);
                break;
            case "as":
                dispatch(players.get(words[1]), words[2], false);
                break;
            case "tab":
                dispatch(players.get(words[1]), words[2], true);
                break;
            case "portal":
                pluginManager.callEvent(new PlayerPortalEvent(players.get(words[1])));
                break;
            case "list":
                for (Player player : players.values()) {
                    System.out.println(player.getName() + " " + player.getLocation().getWorld().getName() + " " + player.getGameMode());
                }
                break;
            default:
                dispatch(console, line, false);
        }
    }

    /**
     * The first word names the command; for completion a trailing space means an empty last word.
     */
    private void dispatch(CommandSender sender, String line, boolean complete) {
        String[] words = line.split(" ", complete ? -1 : 0);
        PluginCommand command = commands.get(words[0].toLowerCase());
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else if (complete) {
            System.out.println(command.tabComplete(sender, words[0], args));
        } else {
            command.execute(sender, words[0], args);
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public List<World> getWorlds() {
        return new ArrayList<>(worlds);
    }

    @Override
    public World getWorld(String name) {
        for (World world : worlds) {
            if (world.getName().equals(name)) {
                return world;
            }
        }
        return null;
    }

    /**
     * A world that is not loaded is loaded from its folder; without one, the folder is generated
     * with one file recording what the server's level data would hold.
     */
    @Override
    public World createWorld(WorldCreator creator) {
        World world = getWorld(creator.name());
        if (world == null) {
            File folder = new File(creator.name());
            if (!folder.isDirectory()) {
                YamlConfiguration level = new YamlConfiguration();
                level.set("environment", creator.environment().name());
                level.set("type", creator.type().name());
                try {
                    level.save(new File(folder, "level.yml"));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            world = new World(creator.name());
            worlds.add(world);
        }
        return world;
    }

    /**
     * The default world and a world with players in it stay loaded.
     */
    @Override
    public boolean unloadWorld(String name, boolean save) {
        // This stub ignores the save argument, while Bukkit saves the world first when save is
        // true.
        World world = getWorld(name);
        if (world == null || world == worlds.get(0) || !world.getPlayers().isEmpty()) {
            return false;
        }
        return worlds.remove(world);
    }

    @Override
    public Player getPlayer(String name) {
        // This stub matches only the exact name, unlike Bukkit's getPlayer, which ignores case and
        // otherwise falls back to an online player whose name starts with the given text.
        return players.get(name);
    }

    @Override
    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }
}
