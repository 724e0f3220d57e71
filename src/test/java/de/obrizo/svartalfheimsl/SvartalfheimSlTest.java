package de.obrizo.svartalfheimsl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/**
 * Runs in Surefire's scratch folder; each test starts the server stand-in with the plugin loaded
 * from plugin.yml on the test class path, and types lines into it.
 */
class SvartalfheimSlTest {

    /**
     * The command's usage from plugin.yml, which PluginCommand.execute sends whenever the executor
     * returns false, so every failing case below ends with this line.
     */
    private static final String USAGE = "/sv <help|tp|send|create|delete>";

    /**
     * Replaced for each test, and once more inside the first-start test to act as a restart; each
     * new StandInServer registers itself with Bukkit, so static lookups such as Bukkit.getWorld
     * follow the newest one.
     */
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        // Hands the plugins folder and every folder holding a level.yml (the file
        // StandInServer.createWorld writes into worlds it generates) to Utils.deleteWorldFolder,
        // so that each test meets the plugin on its first start.
        for (File file : new File("").getAbsoluteFile().listFiles()) {
            if (file.getName().equals("plugins") || new File(file, "level.yml").exists()) {
                Utils.deleteWorldFolder(file);
            }
        }
        // The constructor creates the default world "world" before load enables the plugin, so
        // that world exists when onEnable runs; plugin.yml is read from the test class path
        // through this loader.
        server = new StandInServer();
        server.load(getClass().getClassLoader());
    }

    /**
     * Swaps System.out for a UTF-8 buffer while the lines run, because Player.sendMessage, the
     * console sender and the list line all print there; for example, a lone "list" with one player
     * returns "alice world SURVIVAL\n".
     */
    private String run(String... lines) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) {
                server.handle(line);
            }
        } finally {
            // Restored in finally so that a line that throws does not leave later output captured.
            System.setOut(out);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    /**
     * Joins with "\n" and adds a trailing one, the form run returns; lines("a", "b") gives
     * "a\nb\n".
     */
    private static String lines(String... lines) {
        return String.join("\n", lines) + "\n";
    }

    /**
     * A missing file gives an empty configuration, so an assertion on an absent key sees null or
     * false and does not throw.
     */
    private static YamlConfiguration file(String name) {
        return YamlConfiguration.loadConfiguration(new File("plugins/Svartalfheim/" + name + ".yml"));
    }

    /**
     * Changes a world's Gamemode on disk with no restart; the tp test expects the next tp to pick
     * up the change.
     */
    private static void setGamemode(String worldName, String gamemode) throws IOException {
        YamlConfiguration cfg = file(worldName);
        cfg.set("Gamemode", gamemode);
        cfg.save(new File("plugins/Svartalfheim/" + worldName + ".yml"));
    }

    @Test
    void firstStartWritesConfigAndLaterStartLoadsListedWorlds() throws Exception {
        // First start: the plugin is expected to write its defaults, listing only the default
        // world, with public access and survival for it.
        YamlConfiguration config = file("config");
        assertEquals(List.of("world"), config.get("worlds"));
        assertEquals("sv.createworld", config.getString("permission.createWorld"));
        assertEquals("§cDu hast keinen Zugriff auf diese Welt.", config.getString("message.NoAcess"));
        assertTrue(file("world").getBoolean("AcessPublic"));
        assertEquals("survival", file("world").getString("Gamemode"));

        config.set("worlds", List.of("world", "extra"));
        config.save(new File("plugins/Svartalfheim/config.yml"));
        server = new StandInServer();
        server.load(getClass().getClassLoader());
        assertNotNull(Bukkit.getWorld("extra"));
        assertTrue(new File("extra/level.yml").exists());
    }

    @Test
    void helpListsSubcommandsThenUsage() throws Exception {
        assertEquals(lines("[alice] §6/sv tp §7<WorldName>",
                "[alice] §6/sv send §7<Player> <WorldName>",
                "[alice] §6/sv delete §7<WorldName>",
                "[alice] §6/sv create §7<WorldName> <public/private> <nether/end/normal> <normal/flat/amplified/large_bioms>",
                "[alice] " + USAGE), run("join alice", "as alice sv help"));
    }

    @Test
    void tpMovesToListedWorldsAndSetsTheirGamemode() throws Exception {
        // alice gets only the create node, so the private world "secret" exists but she may not
        // enter it yet.
        run("join alice", "perm alice sv.createworld", "as alice sv create secret private normal normal");

        assertEquals(lines("[alice] §cDu hast keinen Zugriff auf diese Welt.", "[alice] " + USAGE),
                run("as alice sv tp secret"));
        // The refused tp leaves her at the default world's spawn.
        assertEquals("alice world SURVIVAL\n", run("list"));
        assertEquals("alice secret SURVIVAL\n", run("perm alice sv.join", "as alice sv tp secret", "list"));

        // With "world" set to creative, the tp into it switches her to CREATIVE; with
        // sv.ignoregamemode she keeps CREATIVE when moving on to secret.
        setGamemode("world", "creative");
        assertEquals("alice world CREATIVE\n", run("as alice sv tp world", "list"));
        assertEquals("alice secret CREATIVE\n", run("perm alice sv.ignoregamemode", "as alice sv tp secret", "list"));

        assertEquals(lines("[alice] §cDiese Welt existiert nicht.", "[alice] " + USAGE), run("as alice sv tp nowhere"));
    }

    @Test
    void sendMovesAnotherPlayer() throws Exception {
        run("join alice", "join bob", "perm alice sv.createworld", "as alice sv create other public normal normal");
        setGamemode("other", "adventure");

        // Without sv.sendplayer the send is refused and bob stays put.
        assertEquals(lines("[alice] §cDu hast nicht die nötige Berechtigung.", "[alice] " + USAGE),
                run("as alice sv send bob other"));
        // A send that succeeds prints nothing, neither to alice nor to bob.
        assertEquals("", run("perm alice sv.sendplayer", "as alice sv send bob other"));
        assertEquals(lines("alice world SURVIVAL", "bob other ADVENTURE"), run("list"));
        assertEquals(lines("[alice] §cDiese Welt existiert nicht.", "[alice] " + USAGE), run("as alice sv send bob nowhere"));
    }

    @Test
    void createGeneratesAndListsWorld() throws Exception {
        // A refused create leaves no world folder behind.
        assertEquals(lines("[alice] §cDu hast nicht die nötige Berechtigung.", "[alice] " + USAGE),
                run("join alice", "as alice sv create nether2 private nether flat"));
        assertFalse(new File("nether2").exists());

        assertEquals(lines("[alice] §aWeltgenerierung gestartet...", "[alice] §aDu hast erfolgreich eine Welt erstellt."),
                run("perm alice sv.createworld", "as alice sv create nether2 private nether flat"));
        YamlConfiguration level = YamlConfiguration.loadConfiguration(new File("nether2/level.yml"));
        assertEquals("NETHER", level.getString("environment"));
        assertEquals("FLAT", level.getString("type"));
        assertFalse(file("nether2").getBoolean("AcessPublic"));
        assertEquals(List.of("world", "nether2"), file("config").get("worlds"));

        assertEquals(lines("[alice] §cDiese Welt existiert bereits.", "[alice] " + USAGE),
                run("as alice sv create nether2 public normal normal"));
        // A name that climbs out of the server folder is answered with the help hint, and neither
        // a world folder nor a config file appears outside their usual places.
        assertEquals(lines("[alice] Probiere §7/sv help", "[alice] " + USAGE),
                run("as alice sv create ../x public normal normal"));
        assertFalse(new File("../x").exists());
        assertFalse(new File("plugins/x.yml").exists());
    }

    @Test
    void deleteMovesOccupantsAndRemovesWorld() throws Exception {
        // bob stands in doomed when it is deleted.
        run("join alice", "join bob", "perm alice sv.createworld", "as alice sv create doomed public normal normal",
                "as bob sv tp doomed");
        assertEquals(lines("[alice] §cDu hast nicht die nötige Berechtigung.", "[alice] " + USAGE),
                run("as alice sv delete doomed"));

        assertEquals("[alice] §cDu hast folgende Welt gelöscht: doomed\n",
                run("perm alice sv.deleteworld", "as alice sv delete doomed"));
        assertEquals(lines("alice world SURVIVAL", "bob world SURVIVAL"), run("list"));
        assertNull(Bukkit.getWorld("doomed"));
        assertFalse(new File("doomed").exists());
        assertFalse(new File("plugins/Svartalfheim/doomed.yml").exists());
        assertEquals(List.of("world"), file("config").get("worlds"));

        // A name listed by hand that leaves the server folder is still refused.
        Utils.addList("../y");
        // The folder exists, so the check below shows that the refused delete leaves it in place.
        new File("../y").mkdirs();
        assertEquals(lines("[alice] §cDiese Welt existiert nicht.", "[alice] " + USAGE), run("as alice sv delete ../y"));
        assertTrue(new File("../y").exists());

        // The server's first world stays loaded, so its folder, file and list entry stay too.
        assertEquals(lines("[alice] Probiere §7/sv help", "[alice] " + USAGE), run("as alice sv delete world"));
        assertTrue(new File("world").exists());
        assertTrue(new File("plugins/Svartalfheim/world.yml").exists());
        // "../y" stays listed, since the refused delete changes nothing.
        assertEquals(List.of("world", "../y"), file("config").get("worlds"));
    }

    @Test
    void tabCompletesByPrefixAndHidesWhatNeedsANode() throws Exception {
        // With no nodes, only the five subcommands are offered; "C" gives create, so the prefix
        // match ignores case. Words after delete, send and create complete to nothing. A trailing
        // space makes an empty last word, which every candidate matches.
        assertEquals(lines("[help, tp, create, delete, send]", "[create]", "[world]", "[]", "[]", "[]"),
                run("join alice", "tab alice sv ", "tab alice sv C", "tab alice sv tp W",
                        "tab alice sv delete ", "tab alice sv send bob ", "tab alice sv create x "));
        // With the nodes granted, worlds complete for delete and send; for create, "p" gives
        // public and private, "n" gives normal and nether in that order, and "f" gives flat.
        assertEquals(lines("[world]", "[world]", "[public, private]", "[normal, nether]", "[flat]"),
                run("perm alice sv.deleteworld", "perm alice sv.sendplayer", "perm alice sv.createworld",
                        "tab alice sv delete ", "tab alice sv send bob ", "tab alice sv create x p",
                        "tab alice sv create x p n", "tab alice sv create x p n f"));
    }

    @Test
    void portalGreetsPlayer() throws Exception {
        // The "portal" line fires a PlayerPortalEvent, and the plugin's handler answers alice with
        // "hi".
        assertEquals("[alice] hi\n", run("join alice", "portal alice"));
    }

    @Test
    void consoleGetsOnlyUsage() throws Exception {
        // The console gets only the usage, even for help, and its create neither makes a folder
        // nor lists a world.
        assertEquals(lines(USAGE, USAGE), run("sv help", "sv create x public normal normal"));
        assertFalse(new File("x").exists());
        assertEquals(List.of("world"), file("config").get("worlds"));
    }
}
