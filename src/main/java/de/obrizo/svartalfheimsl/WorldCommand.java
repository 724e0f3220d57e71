/*
 * Handles the sv command and its tab completion for players only; any other sender gets false and
 * no suggestions. onCommand dispatches on the argument count and the first word. tp and send move
 * a player to a listed world's spawn and apply that world's stored game mode unless the player
 * holds the ignore node. delete moves players out, unloads the world, then removes its folder, its
 * world file and its list entry. create generates a world from the options and registers it.
 * Permission node names and messages are read through Utils on every call.
 */
package de.obrizo.svartalfheimsl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class WorldCommand implements CommandExecutor, TabCompleter{

    /**
     * Canonical paths resolve ".." and symbolic links. Appending the separator stops a sibling
     * such as "Svartalfheim2" from passing as inside base "Svartalfheim", and any I/O error counts
     * as outside.
     */
    private static boolean isInside(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Both checks must pass, because the name becomes both a .yml path in the plugin folder and a
     * world folder relative to the working directory. "../x" resolves outside both and is
     * rejected. An empty name fails the second check: its canonical path equals the working
     * directory, which does not start with that directory plus a separator.
     */
    private static boolean isValidWorldName(String worldName) {
        return isInside(new File("plugins//Svartalfheim"), new File("plugins//Svartalfheim//" + worldName + ".yml"))
                && isInside(new File("").getAbsoluteFile(), new File(worldName));
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String args[]) {
        if(sender instanceof Player) {
            Player player = (Player) sender;
            // With two arguments, only tp and delete are recognised.
            if (args.length == 2 ) {
                if(args[0].equalsIgnoreCase("tp")){
                    String WorldName = args[1];
                    // Only names in the config's worlds list count, even if Bukkit has some other
                    // world loaded under that name.
                    if(Utils.worldExist(WorldName)) {
                        // A public world needs no node; a private world needs the joinPrivateWorld
                        // node from its own file.
                        if (Utils.getAcess(WorldName)) {
                            World w = Bukkit.getWorld(WorldName);
                            // This constructor copies only x, y and z from the spawn, so yaw and
                            // pitch start at zero.
                            Location loc = new Location(w, w.getSpawnLocation().getX(), w.getSpawnLocation().getY(), w.getSpawnLocation().getZ());
                            player.teleport(loc);
                            // The ignore node is read from the target world's file, so it can
                            // differ from world to world.
                            if(player.hasPermission(Utils.getPermission("ignoreGamemode", WorldName))){
                                return true;
                            }else{
                                Utils.setGamemode(player,WorldName);
                                return true;
                            }
                        } else {
                            if(player.hasPermission(Utils.getPermission("joinPrivateWorld", WorldName))) {
                                World w = Bukkit.getWorld(WorldName);
                                Location loc = new Location(w, w.getSpawnLocation().getX(), w.getSpawnLocation().getY(), w.getSpawnLocation().getZ());
                                player.teleport(loc);
                                if(player.hasPermission(Utils.getPermission("ignoreGamemode", WorldName))){
                                    return true;
                                }else{
                                    Utils.setGamemode(player,WorldName);
                                    return true;
                                }
                            } else{
                                player.sendMessage(Utils.getMessage("NoAcess"));
                                return false;
                            }
                        }
                    }else{
                        player.sendMessage(Utils.getMessage("WorldNotExist"));
                        return false;
                    }
                }else if(args[0].equalsIgnoreCase("delete")){

                    // The delete node is global and read from config.yml, unlike the per-world
                    // nodes used by tp.
                    if(! player.hasPermission(Utils.getPermission("deleteWorld","config"))){
                        player.sendMessage(Utils.getMessage("NoPermission"));
                        return false;
                    }

                    String WorldName = args[1];
                    // Validation runs before any lookup or file work, so a name that escapes
                    // either folder never reaches deleteWorldFolder.
                    if (!isValidWorldName(WorldName)) {
                        player.sendMessage(Utils.getMessage("WorldNotExist"));
                        return false;
                    }
                    if(Utils.worldExist(WorldName)) {
                        World world = Bukkit.getWorld(WorldName);
                        // Everyone in the world is moved to the spawn of the first world in
                        // Bukkit's list and given that world's stored mode unless exempt; Bukkit
                        // refuses to unload a world that still has players in it.
                        for (Player p : world.getPlayers()){
                            p.teleport(Bukkit.getWorlds().get(0).getSpawnLocation());
                            // Exempt players keep their current game mode.
                            if(p.hasPermission(Utils.getPermission("ignoreGamemode", Bukkit.getWorlds().get(0).getName()))){

                            } else {
                                Utils.setGamemode(p,Bukkit.getWorlds().get(0).getName());
                            }
                        }
                        // Unload (saving) must happen before the folder is deleted, while the
                        // server still holds the files; a world the server keeps loaded stays.
                        if (!Bukkit.unloadWorld(WorldName, true)) {
                            // The unload was refused. Nothing on disk or in the config has been
                            // touched yet, so the world stays fully registered.
                            player.sendMessage(Utils.getMessage("Usage"));
                            return false;
                        }

                        // The folder path is relative to the working directory, the same base that
                        // isValidWorldName checked.
                        File folder = new File(WorldName);
                        Utils.deleteWorldFolder(folder);
                        // Cleanup runs in this order: folder, then world file, then list entry.
                        // worldExist and tab completion keep seeing the name until this last step.
                        Utils.deleteWorldConfig(WorldName);
                        Utils.removeList(WorldName);

                        player.sendMessage(Utils.getMessage("WorldDeleted") + WorldName);

                        return true;
                    }else{
                        player.sendMessage(Utils.getMessage("WorldNotExist"));
                        return false;
                    }

                }else{
                    player.sendMessage(Utils.getMessage("Usage"));
                    return false;
                }

            }else if(args.length == 3){
                // With three arguments, only send is recognised.
                if(args[0].equalsIgnoreCase("send")) {

                    // Only the sender's permission is checked here. The target's own ignore node
                    // decides the game mode below.
                    if (!player.hasPermission(Utils.getPermission("sendPlayer", "config"))) {
                        player.sendMessage(Utils.getMessage("NoPermission"));
                        return false;
                    }

                    // An unknown target gets no message, and the method ends at the final return
                    // false.
                    if (Bukkit.getPlayer(args[1]) != null && Bukkit.getPlayer(args[1]).isOnline()) {
                        Player p = Bukkit.getPlayer(args[1]);
                        String WorldName = args[2];
                        if(Utils.worldExist(WorldName)) {

                            World w = Bukkit.getWorld(WorldName);

                            Location loc = new Location(w, w.getSpawnLocation().getX(), w.getSpawnLocation().getY(), w.getSpawnLocation().getZ());
                            p.teleport(loc);

                            if(p.hasPermission(Utils.getPermission("ignoreGamemode", WorldName))){
                                return true;
                            }else{
                                Utils.setGamemode(p,WorldName);
                                return true;
                            }
                         } else {
                            player.sendMessage(Utils.getMessage("WorldNotExist"));
                            return false;
                        }
                   }

                }

            }else if (args.length == 1){
                // help returns false, so Bukkit also prints the registered usage after this list.
                if (args[0].equalsIgnoreCase("help")) {
                    Utils.help(player);
                    return false;
                }
            } else if( args.length == 5){
                if (args[0].equalsIgnoreCase("create")) {
                    if (!player.hasPermission(Utils.getPermission("createWorld", "config"))) {
                        player.sendMessage(Utils.getMessage("NoPermission"));
                        return false;
                    }
                    // The existing-name check comes before validation, so a listed name always
                    // gets WorldExists rather than Usage.
                    if(Utils.worldExist(args[1])){
                        player.sendMessage(Utils.getMessage("WorldExists"));
                        return false;
                    }
                    String WorldName = args[1];
                    if (!isValidWorldName(WorldName)) {
                        player.sendMessage(Utils.getMessage("Usage"));
                        return false;
                    }
                    // Anything other than "private" means public, an unknown environment means
                    // normal, and an unknown type means normal. For example, "create Foo x y z"
                    // makes a public world with normal environment and type.
                    boolean ac = true;
                    World.Environment env = World.Environment.NORMAL;
                    WorldType wt = WorldType.NORMAL;
                    String acess = args[2];
                    String enviroment = args[3];
                    String type = args[4];
                    if (acess.equalsIgnoreCase("private")) {
                        ac = false;
                    }
                    if (enviroment.equalsIgnoreCase("nether")) {
                        env = World.Environment.NETHER;
                    } else if (enviroment.equalsIgnoreCase("end")) {
                        env = World.Environment.THE_END;
                    }
                    if (type.equalsIgnoreCase("flat")) {
                        wt = WorldType.FLAT;
                    } else if (type.equalsIgnoreCase("amplified")) {
                        wt = WorldType.AMPLIFIED;
                    } else if (type.equalsIgnoreCase("large_bioms")) {
                        wt = WorldType.LARGE_BIOMES;
                    }
                    player.sendMessage(Utils.getMessage("StartedCreation"));
                    WorldCreator wc = WorldCreator.name(WorldName).environment(env).type(wt);
                    // Bukkit generates the world within this call, so StartedCreation arrives
                    // first and CreatedWorld only after the world exists.
                    wc.createWorld();

                    // Every new world starts as survival. setGamemode reads the world file on each
                    // teleport, so an edited mode applies at once.
                    GameMode gm = GameMode.SURVIVAL;
                    Utils.createWorldConfig(WorldName, ac, gm);
                    // The world is registered last, so if generation throws, the name never enters
                    // the list or gets a world file.
                    Utils.addList(WorldName);
                    player.sendMessage(Utils.createdWorld());
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String args[]){
        ArrayList<String> completerList = new ArrayList<>();
        // The branches below use these by index: 0 help, 1 tp, 2 send, 3 delete, 4 create.
        String[] arg = {"help", "tp", "send", "delete", "create"};

        if (sender instanceof Player) {
            Player player = (Player) sender;

            if (args.length == 1) {

                // Display order of suggestions; its order differs from arg, so keep
                // both lists in sync when adding subcommands.
                String[] allowed = {"help", "tp", "create","delete", "send"};
                // Both sides are lowercased, so the match ignores case; for example, "De" matches
                // "delete".
                String argument = args[0].toLowerCase();

                for (String s : allowed) {
                    String s1 = s.toLowerCase();

                    if (s1.startsWith(argument)){
                        // The suggestion keeps its original spelling; only the comparison uses
                        // lowercase.
                        completerList.add(s);
                    }
                }
                return completerList;
            }else if (args.length == 2){
                //tab completer for the second argument
                if (args[0].equalsIgnoreCase(arg[0])){
                    completerList.clear();
                    return completerList;
                } else if (args[0].equalsIgnoreCase(arg[1])){
                    completerList.clear();
                    // tp suggests every listed world whatever its access flag, in config order.
                    ArrayList<String> allowed = (ArrayList<String>) Utils.getList();
                    String argument = args[1].toLowerCase();

                    for (String s : allowed) { //finds string with argument
                        String s1 = s.toLowerCase();

                        if (s1.startsWith(argument)){
                            completerList.add(s);
                        }
                    }
                    return completerList;
                } else if (args[0].equalsIgnoreCase(arg[2])){
                    completerList.clear();
                    // Both branches return an empty list, so send's player-name argument gets no
                    // suggestions.
                    if (!player.hasPermission(Utils.getPermission("sendPlayer", "config"))){
                        return completerList;
                    }else{
                        return completerList;
                    }
                } else if (args[0].equalsIgnoreCase(arg[3])){
                    completerList.clear();
                    if (!player.hasPermission(Utils.getPermission("deleteWorld", "config"))){
                        return completerList;
                    }else {
                        ArrayList<String> allowed = (ArrayList<String>) Utils.getList();
                        String argument = args[1].toLowerCase();

                        for (String s : allowed) {
                            String s1 = s.toLowerCase();

                            if (s1.startsWith(argument)){
                                completerList.add(s);
                            }
                        }
                        return completerList;
                    }

                } else if (args[0].equalsIgnoreCase(arg[4])){
                    completerList.clear();
                    return completerList;
                }


            }else if (args.length == 3){
                if (args[0].equalsIgnoreCase(arg[0])){
                    completerList.clear();
                    return completerList;
                } else if (args[0].equalsIgnoreCase(arg[1])){
                    completerList.clear();
                    return completerList;
                } else if (args[0].equalsIgnoreCase(arg[2])){
                    completerList.clear();

                    if (!player.hasPermission(Utils.getPermission("sendPlayer", "config"))){
                        return completerList;
                    }else {
                        // The third argument of send is the target world, matched against the
                        // config list.
                        ArrayList<String> allowed = (ArrayList<String>) Utils.getList();
                        String argument = args[2].toLowerCase();

                        for (String s : allowed) {
                            String s1 = s.toLowerCase();

                            if (s1.startsWith(argument)){
                                completerList.add(s);
                            }
                        }
                        return completerList;
                    }

                } else if (args[0].equalsIgnoreCase(arg[3])){
                    completerList.clear();
                    return completerList;
                } else if (args[0].equalsIgnoreCase(arg[4])){
                    completerList.clear();
                    if (!player.hasPermission(Utils.getPermission("createWorld", "config"))){
                        return completerList;
                    }else {
                        // Offers the two access words that the create parser looks for.
                        String[] allowed = {"public", "private"};
                        String argument = args[2].toLowerCase();

                        for (String s : allowed) { //finds string with argument
                            String s1 = s.toLowerCase();

                            if (s1.startsWith(argument)){
                                completerList.add(s);
                            }
                        }
                        return completerList;
                    }
                }
            }else if(args.length == 4){
                if(args[0].equalsIgnoreCase(arg[4])){
                    completerList.clear();
                    if (!player.hasPermission(Utils.getPermission("createWorld", "config"))){
                        return completerList;
                    }else {
                        // Offers the environments the create parser maps; "normal" also matches
                        // its default branch.
                        String[] allowed = {"end", "normal", "nether"};
                        String argument = args[3].toLowerCase();

                        for (String s : allowed) { //finds string with argument
                            String s1 = s.toLowerCase();

                            if (s1.startsWith(argument)){
                                completerList.add(s);
                            }
                        }
                        return completerList;
                    }
                }

            }else if(args.length == 5){
                if(args[0].equalsIgnoreCase(arg[4])){
                    completerList.clear();
                    if (!player.hasPermission(Utils.getPermission("createWorld", "config"))){
                        return completerList;
                    }else {
                        // These spellings match the create parser's checks, including
                        // "large_bioms".
                        String[] allowed = {"flat", "amplified", "large_bioms", "normal"};
                        String argument = args[4].toLowerCase();

                        for (String s : allowed) { //finds string with argument
                            String s1 = s.toLowerCase();

                            if (s1.startsWith(argument)){
                                completerList.add(s);
                            }
                        }
                        return completerList;
                    }
                }
            }

        }
        // Reached for senders that are not players and for positions no branch handles; the list
        // is still empty here.
        return completerList;
    }
}
