/*
 * Handles the "place" command, which keeps named places in the plugin config under "Places", each
 * stored as a list of x, y, z and the founder's name. onCommand first checks that the argument
 * count fits the subcommand, then splits into a player branch and a console branch. Players add
 * and relocate places at their current position, while the console gives integer coordinates as
 * arguments. Each add, delete and edit runs saveConfig afterwards, and online players are told of
 * changes by titles. onTabComplete suggests subcommands and the stored place names from the same
 * config section.
 */
package me;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Acts both as the plugin and as the executor and tab completer of "place", so every method reads
 * the same getConfig() object.
 */
public class PlaceManager extends JavaPlugin implements TabCompleter {

    @Override
    public void onEnable() {
        getServer().getConsoleSender().sendMessage("[PlaceManager] is active!!");
        // write the default config file if none exists yet
        saveDefaultConfig();
        // I am adding the command executor
        getCommand("place").setExecutor(this);

        //Tab completion
        getCommand("place").setTabCompleter(this);

    }

    @Override
    public void onDisable() {
        getServer().getConsoleSender().sendMessage("[PlaceManager] is inactive!!");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Only the console's "version" subcommand reports this value.
        String version = "1.3";
        FileConfiguration config = getConfig();
        //if the player/console types the command ("place") execute the following code:
        if (cmd.getName().equalsIgnoreCase("place")) {
            // with no subcommand, or without the place names that a subcommand needs, show the command's usage
            if (args.length == 0 || args.length == 1 && List.of("add", "delete", "goto", "edit").contains(args[0].toLowerCase())
                    || args.length == 2 && args[0].equalsIgnoreCase("edit")) {
                // Returning false makes Bukkit send the usage text from plugin.yml; for example
                // "place edit home" has two arguments with "edit" and ends here, while "place
                // list" passes because list needs no name.
                return false;
            }
            //if the command is issued by a player, execute this:
            if (sender instanceof Player) {
                Player player = (Player) sender;
                // Holds x, y, z, then the founder in this order; goto reads the first three by
                // index, so the order must be kept.
                List placeDetails = new ArrayList<>();
                if (args[0].equalsIgnoreCase("add")) {
                    // The lookup is case-sensitive, so "Home" and "home" count as different
                    // places.
                    if (config.getConfigurationSection("Places").getKeys(false).contains(args[1])) {
                        player.sendTitle(ChatColor.RED + "Could not add the place", ChatColor.RED +
                                "This place already exists!", 1, 50, 1);
                    }
                    else {
                        // The player's exact position is stored as doubles, unlike console-added
                        // places, which store whole numbers.
                        placeDetails.add(player.getLocation().getX());
                        placeDetails.add(player.getLocation().getY());
                        placeDetails.add(player.getLocation().getZ());
                        placeDetails.add(player.getName());
                        config.set("Places." + args[1], placeDetails);
                        player.sendMessage(ChatColor.GREEN + "You have successfully added a new place " + args[1]);
                        //I send a title message to every player online to tell them that a place has been added.
                        Bukkit.getOnlinePlayers().forEach(p -> p.sendTitle(ChatColor.GREEN + "New Place: " + args[1],
                                ChatColor.YELLOW + "Founder: " + player.getName(), 1, 50, 1));
                        Bukkit.getLogger().info("Player " + player.getName() + " has added a new place named: " + args[1]);
                    }
                    // Runs even when the add was refused, which rewrites the unchanged config.
                    saveConfig();
                }
                else if (args[0].equalsIgnoreCase("delete")) {

                    // Setting the key to null removes the whole entry from the section, so it
                    // drops out of list and tab completion.
                    if (config.getConfigurationSection("Places").getKeys(false).contains(args[1])) {
                        config.set("Places." + args[1], null);
                        player.sendMessage(ChatColor.GREEN + "You successfully deleted the place " + args[1]);

                        Bukkit.getOnlinePlayers().forEach(p -> p.sendTitle(ChatColor.GREEN + "Place deleted: " + args[1],
                                ChatColor.GREEN + "Deleted by " + player.getName(), 1, 50, 1));
                        Bukkit.getLogger().info("Player " + player.getName() + " has deleted  " + args[1]);
                    }
                    else {
                        player.sendTitle(ChatColor.RED + "Could not delete the place", ChatColor.RED + "This place" +
                                " does not exist", 1, 50, 1);
                    }
                    saveConfig();
                }
                else if (args[0].equalsIgnoreCase("goto")) {
                    if (config.getConfigurationSection("Places").getKeys(false).contains(args[1])) {
                        // Read as a raw list because entries may hold Integers or Doubles plus the
                        // founder string.
                        List place = config.getList("Places." + args[1]);

                        player.sendMessage(ChatColor.GREEN + "You are being teleported to " + args[1]);

                        // Yaw and pitch are taken from the player, so they keep facing the same
                        // way after the teleport.
                        float yaw = player.getLocation().getYaw();
                        float pitch = player.getLocation().getPitch();


                        // coordinates may be stored as whole numbers (console-added places)
                        double x = ((Number) place.get(0)).doubleValue();
                        double y = ((Number) place.get(1)).doubleValue();
                        double z = ((Number) place.get(2)).doubleValue();


                        // The stored list has no world, so the teleport always stays in the world
                        // the player is in now.
                        World world = player.getWorld();

                        Location placeLocation = new Location(world,x,y,z,yaw,pitch);

                        player.teleport(placeLocation);
                        player.sendTitle(ChatColor.YELLOW + "Welcome to", ChatColor.GREEN + args[1], 1, 50, 1);
                        // With exactly three arguments no broadcast is sent; "p" only adds the
                        // private-travel title, and any other third word also skips the broadcast
                        // silently.
                        if (args.length == 3) {
                            if (args[2].equalsIgnoreCase("p")) {
                                player.sendTitle(ChatColor.RED + "Private Travel", ChatColor.RED + "Your travel will " +
                                        "not be disclosed", 1, 50, 1);
                            }
                        }
                        else {
                            // Without a third argument every online player, the traveller
                            // included, gets a title and a chat message.
                            Bukkit.getOnlinePlayers().forEach(p -> {
                                p.sendTitle("Place Travelled", player.getName(), 1, 50, 1);
                                p.sendMessage(ChatColor.GREEN + "Player " + player.getName() + " has travelled to " + args[1]);
                            });
                        }
                        Bukkit.getLogger().info("Player " + player.getName() + " has travelled to " + args[1]);
                    }
                    else {
                        player.sendTitle(ChatColor.RED + "Could not teleport you to " + args[1],
                                ChatColor.RED + "This place does not exist",1, 50, 1);
                    }

                }
                else if (args[0].equalsIgnoreCase("list")) {
                    ConfigurationSection placeList = config.getConfigurationSection("Places");
                    if (placeList == null) {
                        player.sendMessage(ChatColor.GREEN + "There are currently 0 places on the server.");
                    }
                    else {
                        // getKeys(false) returns only the direct children of "Places", meaning the
                        // place names, not their list contents.
                        player.sendMessage(ChatColor.GREEN + "There are currently " + placeList.getKeys(false).size() + " places on the server. They are:");
                        for (String placeName : placeList.getKeys(false)) {
                            player.sendMessage(ChatColor.YELLOW + placeName);
                        }

                        Bukkit.getLogger().info("Player " + player.getName() + " has asked for a list of places on the server");
                    }
                }
                else if (args[0].equalsIgnoreCase("edit")) {
                    // Returning early here avoids touching the config, so a failed edit does not
                    // call saveConfig.
                    if (!config.getConfigurationSection("Places").getKeys(false).contains(args[1])) {
                        player.sendTitle(ChatColor.RED + "Could not edit the Place", ChatColor.RED + "This place does not exist", 1, 50, 1);
                        return true;
                    }
                    // The "c" flag as fourth argument moves the place to the player's current
                    // position; without it the place is only renamed.
                    if (args.length == 4 && args[3].equalsIgnoreCase("c")) {
                        // getDoubleList keeps the numeric entries, so a non-numeric founder name
                        // is dropped and the three coordinates can be compared to placeDetails
                        // directly.
                        List <Double> loc = config.getDoubleList("Places." + args[1]);
                        placeDetails.add(player.getLocation().getX());
                        placeDetails.add(player.getLocation().getY());
                        placeDetails.add(player.getLocation().getZ());
                        // Refused only if both position and name are unchanged, for example "place
                        // edit home home c" typed on the exact saved spot.
                        if (placeDetails.equals(loc) && args[1].equals(args[2])) {
                            player.sendTitle(ChatColor.RED + "Could not edit the Place",
                                    ChatColor.RED + "Location and Name are still the same", 1, 50, 1);
                            return true;
                        }
                        else {
                            // The old key is cleared before the new one is set, so when both names
                            // are equal the fresh entry is not erased afterwards.
                            config.set("Places." + args[1], null);
                            // The founder slot becomes the editing player, so the original founder
                            // is lost on a relocation.
                            placeDetails.add(3,player.getName());
                            config.set("Places." + args[2], placeDetails);
                        }


                    }
                    else {
                        // A plain rename keeps the old list, founder included; with equal names it
                        // is removed and written back unchanged.
                        List place = config.getList("Places." + args[1]);
                        config.set("Places." + args[1], null);
                        config.set("Places." + args[2], place);
                    }
                    player.sendTitle(ChatColor.GREEN + "Edited the place", ChatColor.GREEN + "The place "
                            + args[1] + " was edited to " + args[2] + " by " + player.getName(), 1, 50, 1);
                    // The editor is online too, so they see this title again after the one above.
                    Bukkit.getOnlinePlayers().forEach(p -> p.sendTitle(ChatColor.GREEN + "Edited the place",
                            ChatColor.GREEN + "The place " + args[1] + " was edited to " + args[2] + " by " + player.getName(), 1, 50, 1));
                    if (args.length == 4 && args[3].equalsIgnoreCase("c")) {
                        Bukkit.getLogger().info("Place " + args[1] + " was edited to " + args[2] + " including its location!");
                    }
                    else {
                        Bukkit.getLogger().info("Place " + args[1] + " was edited to " + args[2]);
                    }
                    saveConfig();
                }
                else if (args[0].equalsIgnoreCase("?")) {
                    player.sendMessage("[Subcommands] \n" +
                            "add -> Add a place, Syntax: 'place add <name> <x> <y> <z>' \n" +
                            "delete -> Delete a place, Syntax: 'place delete <name>' \n" +
                            "edit -> edit the name and location or both of a place, Syntax: 'place edit <previous_name> <new_name> <x> <y> <z>' \n" +
                            "list -> List places on the server, Syntax: 'place list' \n" +
                            "goto -> Travel to a place, Syntax: 'place goto <place_name>'");
                }
                else {
                    player.sendMessage(ChatColor.RED + "The subcommand '" + args[0] + "' is unknown and cannot be processed. The valid subcommands are: 'add', 'delete', 'list',  'goto', 'edit', '?'");
                }
            }
            //if the sender is not a player
            else {
                // Unlike the player branch, the console gives coordinates as arguments, as in
                // "place add spawn 10 64 -20".
                List placeDetails = new ArrayList<>();
                if (args[0].equalsIgnoreCase("add")) {

                    if (config.getConfigurationSection("Places").getKeys(false).contains(args[1])) {
                        Bukkit.getLogger().warning("This place already exists!");
                    }
                    else {
                        // parseInt accepts only whole numbers, so a coordinate like 10.5 throws
                        // NumberFormatException and nothing is stored.
                        placeDetails.add(Integer.parseInt(args[2]));
                        placeDetails.add(Integer.parseInt(args[3]));
                        placeDetails.add(Integer.parseInt(args[4]));
                        // "Server" takes the founder slot that a player's name fills in the player
                        // branch.
                        placeDetails.add("Server");
                        config.set("Places." + args[1], placeDetails);
                        Bukkit.getLogger().info("You have successfully added a new place added: " + args[1]);
                        //I send a title message to every player online to tell them that a place has been added indicating the founder "Server Owner".
                        Bukkit.getOnlinePlayers().forEach(player -> player.sendTitle(ChatColor.GREEN + "New Place: " + args[1],
                                ChatColor.YELLOW + "Founder: Server Owner", 1, 50, 1));
                    }
                    saveConfig();
                }
                else if (args[0].equalsIgnoreCase("delete")) {

                    if (config.getConfigurationSection("Places").getKeys(false).contains(args[1])) {
                        config.set("Places."+args[1], null);
                        Bukkit.getLogger().info("You have successfully deleted a place: "+args[1]);
                        Bukkit.getOnlinePlayers().forEach(player -> player.sendTitle(ChatColor.GREEN + "Place deleted: " + args[1],ChatColor.YELLOW + "Deleted by Server", 1, 50, 1));
                    }
                    else {
                        Bukkit.getLogger().warning("This place does not exist!");
                    }
                    saveConfig();
                }
                else if (args[0].equalsIgnoreCase("goto")) {
                    // Console senders have no location to teleport, so goto only logs a warning.
                    Bukkit.getLogger().warning("This subcommand is only for players!");
                }
                else if (args[0].equalsIgnoreCase("list")) {
                    ConfigurationSection placeList = config.getConfigurationSection("Places");
                    if (placeList == null) {
                        Bukkit.getLogger().info("There are currently 0 places on the server.");
                    }
                    else {
                        Bukkit.getLogger().info("There are currently " + placeList.getKeys(false).size() + " places on the server. They are:");
                        for (String placeName : placeList.getKeys(false)) {
                            Bukkit.getLogger().info(placeName);
                        }
                    }
                }
                else if (args[0].equalsIgnoreCase("edit")) {
                    if (!config.getConfigurationSection("Places").getKeys(false).contains(args[1])) {
                        Bukkit.getLogger().warning("This place does not exist!");
                        return true;
                    }
                    // Coordinates args[3] to args[5] are parsed even for a plain rename, so the
                    // console must always pass them.
                    List<Double> place_loc = config.getDoubleList("Places." + args[1]);
                    List<Double> edit_loc = new ArrayList<>();
                    // Adding 0.0 turns the int into a Double, so "10" becomes 10.0 and equals()
                    // can match the Doubles from getDoubleList; an Integer 10 would never equal a
                    // Double 10.0.
                    edit_loc.add(Integer.parseInt(args[3])+0.0);
                    edit_loc.add(Integer.parseInt(args[4])+0.0);
                    edit_loc.add(Integer.parseInt(args[5])+0.0);
                    // Only an edit with the same name and the same coordinates is refused;
                    // saveConfig still runs below.
                    if (args[1].equals(args[2]) && place_loc.equals(edit_loc)) {
                        Bukkit.getLogger().warning("Place already exists with the same name and location.");
                    }
                    else {
                        // Kept as the default so that without "c" the old coordinates and founder
                        // are carried over to the new name.
                        List place = config.getList("Places." + args[1]);
                        // Cleared before the set below, so an edit that keeps the name but changes
                        // coordinates with "c" is not erased.
                        config.set("Places." + args[1], null);
                        // The "c" flag is the seventh argument here, after the three coordinates,
                        // for example "place edit spawn spawn 0 70 0 c".
                        if (args.length == 7 && args[6].equalsIgnoreCase("c")) {
                            placeDetails.add(0, Integer.parseInt(args[3]));
                            placeDetails.add(1, Integer.parseInt(args[4]));
                            placeDetails.add(2, Integer.parseInt(args[5]));
                            placeDetails.add(3, "Server");
                            place = placeDetails;
                        }
                        config.set("Places." + args[2], place);
                        Bukkit.getLogger().info("The place "+ args[1] +" was edited to " + args[2] + " by Server");
                        Bukkit.getOnlinePlayers().forEach(player -> player.sendTitle(ChatColor.GREEN + "Edited place"
                                , ChatColor.GREEN + "The place " + args[1] + " was edited to " + args[2] + " by Server", 1, 50, 1));
                    }
                    saveConfig();
                }
                else if (args[0].equalsIgnoreCase("?")) {
                    Bukkit.getLogger().info("[PlaceManager | Help]");
                    Bukkit.getLogger().info("[Subcommands] \n" +
                            " add -> Add a place, Syntax: 'place add <name> <x> <y> <z>' \n" +
                            " delete -> Delete a place, Syntax: 'place delete <name>' \n" +
                            " edit -> edit the name and location or both of a place, Syntax: 'place edit <previous_name> <new_name> <x> <y> <z>' \n" +
                            " list -> List places on the server, Syntax: 'place list'"
                            );
                }
                else if (args[0].equalsIgnoreCase("version")) {
                    // version is a local value in onCommand, so changing it means editing that
                    // line.
                    Bukkit.getLogger().info("You are using PlaceManager Version " + version);
                }
                else {
                    // Players reaching their unknown-subcommand branch with "version" get a red
                    // message, as only this branch handles it.
                    Bukkit.getLogger().warning("The subcommand " + args[0] + " is unknown and cannot be processed. The valid subcommands are: 'add', 'delete', 'list',  'goto', 'edit', '?', 'version'");
                }
            }
        }
        return true;
    }

    @Override
    public List <String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {

        // Includes "version", which only the console branch of onCommand handles.
        List <String> subcommand = new ArrayList <>();

        // Read on every completion so newly added or deleted places show up at once.
        ConfigurationSection places = getConfig().getConfigurationSection("Places");

        subcommand.add("add");
        subcommand.add("delete");
        subcommand.add("goto");
        subcommand.add("list");
        subcommand.add("edit");
        subcommand.add("version");
        subcommand.add("?");

        if (sender instanceof Player) {
            List <String> tab_completer = new ArrayList <>();
            // The first argument is matched by case-insensitive prefix, for example "de" gives
            // "delete".
            if (args.length == 1) {
                for (String i : subcommand) {
                    if (i.toLowerCase().startsWith(args[0].toLowerCase())) {
                        tab_completer.add(i);
                    }
                }
                return tab_completer;
            }
            else if (args[0].equalsIgnoreCase("goto")) {
                // The second argument suggests stored place names; the third suggests only "p" for
                // private travel.
                if (args.length == 2) {
                    for (String i : places.getKeys(false)) {
                        if (i.toLowerCase().startsWith(args[1].toLowerCase())) {
                            tab_completer.add(i);
                        }
                    }
                    return tab_completer;
                }
                else if (args.length == 3) {
                    tab_completer.add("p");
                    return tab_completer;
                }
            }
            // Reached by add, list, ? and by goto past three arguments; tab_completer is still
            // empty, so an empty list is returned and no names are offered.
            if (!args[0].equalsIgnoreCase("edit") && !args[0].equalsIgnoreCase("delete")) {
                tab_completer.removeAll(places.getKeys(false));
                return tab_completer;
            }

            else if (args[0].equalsIgnoreCase("edit")) {
                if (args.length == 2) {
                    for (String i : places.getKeys(false)) {
                        if (i.toLowerCase().startsWith(args[1].toLowerCase())) {
                            tab_completer.add(i);
                        }
                    }
                    return tab_completer;
                }
                else if (args.length == 3) {
                    // The new name is free text, so nothing is suggested.
                    tab_completer.removeAll(places.getKeys(false));
                    return tab_completer;
                }
                else if (args.length == 4) {
                    // Offers the flag that relocates the place to the player's position.
                    tab_completer.add("c");
                    return tab_completer;
                }

            }
            else if (args[0].equalsIgnoreCase("delete")) {
                // Any argument after "delete" is matched against args[1], so later arguments get
                // the same suggestions.
                for (String i : places.getKeys(false)) {
                    if (i.toLowerCase().startsWith(args[1].toLowerCase())) {
                        tab_completer.add(i);
                    }
                }
                return tab_completer;
            }
        }
        // Console senders and edit past four arguments get null, which lets Bukkit fall back to
        // its default completion.
        return null;
    }
}
