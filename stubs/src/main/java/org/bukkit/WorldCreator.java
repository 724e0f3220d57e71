// Stand-in for the Bukkit API: what a world is to be created with.
package org.bukkit;

public class WorldCreator {

    private final String name;
    private World.Environment environment = World.Environment.NORMAL;
    private WorldType type = WorldType.NORMAL;

    /**
     * This stub accepts a null name, unlike Bukkit, which throws for one.
     */
    public WorldCreator(String name) {
        this.name = name;
    }

    public static WorldCreator name(String name) {
        return new WorldCreator(name);
    }

    public String name() {
        return name;
    }

    public WorldCreator environment(World.Environment environment) {
        this.environment = environment;
        return this;
    }

    public World.Environment environment() {
        return environment;
    }

    public WorldCreator type(WorldType type) {
        this.type = type;
        return this;
    }

    public WorldType type() {
        return type;
    }

    public World createWorld() {
        return Bukkit.createWorld(this);
    }
}
