// Stand-in for the Bukkit API: the command that an executor or completer is called for.
package org.bukkit.command;

public abstract class Command {
}
