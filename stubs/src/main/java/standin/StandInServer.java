// Stands in for a Bukkit server: loads a plug-in jar through its plugin.yml, then takes console lines
// (join, as, tab, stop, or a console command) and prints what the plug-in sends and logs.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, ConsoleCommandSender {

    private final PrintStream out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final World world = () -> "world";
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private JavaPlugin plugin;

    public StandInServer(PrintStream out) {
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + plain(record.getMessage()));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        // Each new server replaces the last one here, whereas Bukkit's own setServer refuses a
        // second server and throws.
        Bukkit.setServer(this);
    }

    // java -jar <this jar> <plug-in jar>: the data folder is plugins/<name> under the working folder
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(System.out);
        server.load(new File(args[0]), new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line = in.readLine();
        while (server.line(line == null ? "stop" : line)) {
            line = in.readLine();
        }
    }

    // reads the plug-in's plugin.yml, creates its main class, registers its commands and enables it
    @SuppressWarnings("unchecked")
    public void load(File jar, File pluginsFolder) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        for (String name : declared.keySet()) {
            commands.put(name, new PluginCommand(name, (String) declared.get(name).get("usage")));
        }
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
        plugin.onEnable();
    }

    // handles one console line; false once the server has stopped
    public boolean line(String line) {
        String[] words = line.split(" ", 3);
        if (words[0].equals("stop")) {
            plugin.onDisable();
            return false;
        }
        else if (words[0].equals("join")) {
            String[] spot = line.split(" ");
            players.put(spot[1], new StandInPlayer(spot[1], new Location(world, Double.parseDouble(spot[2]),
                    Double.parseDouble(spot[3]), Double.parseDouble(spot[4]), Float.parseFloat(spot[5]),
                    Float.parseFloat(spot[6])), out));
        }
        else if (words[0].equals("as")) {
            dispatch(players.get(words[1]), words[2], false);
        }
        else if (words[0].equals("tab")) {
            dispatch(players.get(words[1]), words[2], true);
        }
        else {
            dispatch(this, line, false);
        }
        return true;
    }

    // runs a command line, or prints its completions; a line ending in a space completes an empty word
    private void dispatch(CommandSender sender, String commandLine, boolean tab) {
        String[] words = commandLine.split(" ", tab ? -1 : 0);
        PluginCommand command = commands.get(words[0].toLowerCase());
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (command == null) {
            out.println("Unknown command: " + words[0]);
        }
        else if (tab) {
            // A null from the completer prints as null here, whereas Bukkit would offer the names
            // of online players instead.
            out.println(command.tabComplete(sender, words[0], args));
        }
        else {
            try {
                command.execute(sender, words[0], args);
            }
            catch (RuntimeException e) {
                logger.severe("Unhandled exception executing '" + commandLine + "': " + e);
            }
        }
    }

    // the text without its colour codes
    static String plain(String text) {
        return text.replaceAll("\u00a7.", "");
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return this;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public void sendMessage(String message) {
        out.println(plain(message));
    }
}
