// Stand-in for the Bukkit API: a player online, with where they stand.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {

    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);
}
