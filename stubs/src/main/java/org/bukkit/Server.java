// Stand-in for the Bukkit API: what a plug-in asks of the server it runs on.
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;

public interface Server {

    ConsoleCommandSender getConsoleSender();

    Collection<? extends Player> getOnlinePlayers();

    Logger getLogger();

    PluginCommand getPluginCommand(String name);
}
