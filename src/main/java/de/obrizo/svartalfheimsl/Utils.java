/*
 * Static helpers that keep all plugin state in YAML files under plugins/Svartalfheim. config.yml
 * holds the global permission node names, the player messages and the worlds list. Each world has
 * its own <world>.yml holding its public flag, game mode and its own permission nodes. Every
 * reader reloads its file from disk on each call, so nothing is cached and edits take effect on
 * the next call. Mutators load, change and save the whole file, and a failed save is only printed.
 * createConfig seeds both kinds of file from the server's current worlds, and loadWorlds later
 * brings the listed worlds up at startup.
 */
package de.obrizo.svartalfheimsl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Utils {

    /**
     * Reads message.<path> from config.yml; YamlConfiguration returns null when the key is
     * missing.
     */
    public static String getMessage(String path ) {
        File file = new File("plugins//Svartalfheim//config.yml");
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        return cfg.getString("message." + path);
    }

    /**
     * fileName is given without extension. "config" reads the global nodes, while a world name
     * reads that world's own permission.<path>.
     */
    public static String getPermission(String path, String fileName ) {
        File file = new File("plugins//Svartalfheim//" + fileName + ".yml");
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        return cfg.getString("permission." + path);
    }

    /**
     * Lists every currently loaded world by name and gives each one a public, survival per-world
     * file. It then writes the default permission nodes and the §-colored messages. The file is
     * loaded first, so keys not set here are kept.
     */
    public static void createConfig() {
        File file = new File("plugins//Svartalfheim//config.yml");
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        ArrayList<String> list = new ArrayList<>();
        List<World> worlds = Bukkit.getWorlds();
        for (int i = 0; Bukkit.getWorlds().size() - 1 >= i; i++) {
            list.add(i,worlds.get(i).getName());
            createWorldConfig(worlds.get(i).getName(), true, GameMode.SURVIVAL);
        }
        cfg.set("permission.ignoreGamemode","sv.ignoregamemode");
        cfg.set("permission.createWorld","sv.createworld");
        cfg.set("permission.deleteWorld","sv.deleteworld");
        cfg.set("permission.sendPlayer","sv.sendplayer");
        cfg.set("message.NoAcess", "§cDu hast keinen Zugriff auf diese Welt.");
        cfg.set("message.WorldDeleted", "§cDu hast folgende Welt gelöscht: ");
        cfg.set("message.WorldNotExist", "§cDiese Welt existiert nicht.");
        cfg.set("message.WorldExists", "§cDiese Welt existiert bereits.");
        cfg.set("message.CreatedWorld", "§aDu hast erfolgreich eine Welt erstellt.");
        cfg.set("message.StartedCreation", "§aWeltgenerierung gestartet...");
        cfg.set("message.Usage", "Probiere §7/sv help");
        cfg.set("message.NoPermission", "§cDu hast nicht die nötige Berechtigung.");
        cfg.set("worlds", list);
        try {
            cfg.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing file or key makes getBoolean return false, so such a world is treated as private.
     */
    public static boolean getAcess(String worldName) {
        File file = new File("plugins//Svartalfheim//" + worldName + ".yml");
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        return cfg.getBoolean("AcessPublic");
    }

    public static boolean worldExist(String worldName) {
        File file = new File("plugins//Svartalfheim//config.yml");
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        // Casts the stored list directly. contains is case-sensitive, so "World" does not match
        // "world".
        ArrayList<String> list = (ArrayList<String>) cfg.get("worlds");
        return list.contains(worldName);
    }

    public static void deleteWorldConfig(String worldName) {
        File file = new File("plugins//Svartalfheim//" + worldName + ".yml");
        file.delete();
    }

    /**
     * Works depth-first: each subdirectory is emptied recursively before it is deleted, and the
     * top folder goes last, because File.delete removes only empty directories.
     */
    public static void deleteWorldFolder(File folder) {
        for (File file : folder.listFiles()) {
            if (file.isDirectory()) {
                deleteWorldFolder(file);
            } else {
                file.delete();
            }
            file.delete();
        }
        folder.delete();
    }

    public static boolean configExists() {
        File file = new File("plugins//Svartalfheim//config.yml");
        return file.exists();
    }

    /**
     * Reads the lowercase name that createWorldConfig stored and maps it back by uppercasing, so
     * "creative" becomes CREATIVE. A name with no matching constant makes valueOf throw
     * IllegalArgumentException.
     */
    public static void setGamemode(Player player, String worldName) {
        File file = new File("plugins//Svartalfheim//" + worldName + ".yml");
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        String name = cfg.getString("Gamemode");
        GameMode gamemode = GameMode.valueOf(name.toUpperCase());
        player.setGameMode(gamemode);
    }

    public static void createWorldConfig(String worldName, boolean acess, GameMode gamemode) {
        File file = new File("plugins//Svartalfheim//" + worldName + ".yml");
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        cfg.set("AcessPublic", acess);
        // Stored lowercase; setGamemode uppercases it again when reading.
        cfg.set("Gamemode", gamemode.name().toLowerCase());
        cfg.set("permission.ignoreGamemode","sv.ignoregamemode");
        cfg.set("permission.joinPrivateWorld","sv.join");
        try {
            cfg.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends without checking for duplicates. The create command checks worldExist before calling
     * this.
     */
    public static void addList (String WorldName){
        File f = new File("plugins//Svartalfheim//config.yml");
        YamlConfiguration c = YamlConfiguration.loadConfiguration(f);
        ArrayList<String> list = (ArrayList<String>) c.get("worlds");
        list.add(WorldName);
        c.set("worlds", list);
        try {
            c.save(f);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void removeList (String WorldName) {
        File f = new File("plugins//Svartalfheim//config.yml");
        YamlConfiguration c = YamlConfiguration.loadConfiguration(f);
        ArrayList<String> list = (ArrayList<String>) c.get("worlds");
        // Removes by the index of the first match, so a name listed twice loses only one entry.
        int i = list.indexOf(WorldName);
        list.remove(i);
        c.set("worlds", list);
        try {
            c.save(f);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the raw list from config.yml. It feeds loadWorlds at startup and the world-name tab
     * suggestions.
     */
    public static List getList(){
        File f = new File("plugins//Svartalfheim//config.yml");
        YamlConfiguration c = YamlConfiguration.loadConfiguration(f);
        return (ArrayList<String>) c.get("worlds");
    }

    /**
     * Builds each world from its name alone. Bukkit.createWorld returns an already loaded world or
     * loads or generates it.
     */
    public static void loadWorlds(List list){
        for (int i = 0; list.size() - 1 >= i; i++) {
            String s = (String) list.get(i);
            WorldCreator wc = new WorldCreator(s);
            Bukkit.createWorld(wc);
        }
    }

    public static void help(Player player){
        player.sendMessage("§6/sv tp §7<WorldName>");
        player.sendMessage("§6/sv send §7<Player> <WorldName>");
        player.sendMessage("§6/sv delete §7<WorldName>");
        player.sendMessage("§6/sv create §7<WorldName> <public/private> <nether/end/normal> <normal/flat/amplified/large_bioms>");
    }

    /**
     * Does the same lookup as getMessage("CreatedWorld").
     */
    public static String createdWorld(){
        File file = new File("plugins//Svartalfheim//config.yml");
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        return cfg.getString("message.CreatedWorld");
    }

}
