// Stands in for a player on a Bukkit server: prints what is sent to them and moves when teleported.
package standin;

import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class StandInPlayer implements Player {

    private final String name;
    private final PrintStream out;
    private Location location;

    public StandInPlayer(String name, Location location, PrintStream out) {
        this.name = name;
        this.location = location;
        this.out = out;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + name + "] " + StandInServer.plain(message));
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // Fade timings are ignored here, unlike Bukkit, which applies them.
        out.println("[" + name + " title] " + StandInServer.plain(title) + " | " + StandInServer.plain(subtitle));
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean teleport(Location location) {
        this.location = location;
        out.println("[" + name + " teleport] " + location.getWorld().getName() + " " + location.getX() + " "
                + location.getY() + " " + location.getZ() + " " + location.getYaw() + " " + location.getPitch());
        // This always returns true, while in Bukkit a teleport can be refused and return false.
        return true;
    }
}
