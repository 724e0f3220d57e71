// Stand-in for the Bukkit API: a plugin's command, run by its executor and completed by its completer.
package org.bukkit.command;

import java.util.List;

public final class PluginCommand extends Command {

    private final String usage;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    /**
     * When the executor returns false, the sender gets the usage from plugin.yml.
     */
    public boolean execute(CommandSender sender, String label, String[] args) {
        boolean done = executor.onCommand(sender, this, label, args);
        if (!done && usage != null) {
            // Unlike Bukkit, <command> in the usage is not replaced.
            sender.sendMessage(usage);
        }
        return done;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer.onTabComplete(sender, this, alias, args);
    }
}
