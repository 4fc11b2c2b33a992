/*
 * Checks the PlaceManager plug-in's /place command from outside, by sending lines to the server
 * and looking at two results: the text printed into one shared buffer, and the Places section of
 * config.yml as SnakeYAML reads it back from disk. Player messages, titles, teleports and log
 * records all land in the same buffer, so run clears it first and returns only what its own lines
 * printed. JUnit gives every test a new empty plugins folder, so each test starts from the default
 * config. Only the restart test calls start twice on one folder, to see that places survive.
 * Because places() reads the file, its assertions hold only when the plug-in has saved after the
 * change.
 */
package me;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.io.Reader;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

import standin.StandInServer;

// Each test starts the stand-in server on the built plug-in through its plugin.yml, as the start command
// does, with Steve online at 1 2 3, and sends lines to it as the console or a player types them.
class PlaceManagerTest {

    /**
     * The plug-in's data folder is the PlaceManager folder inside this one, named by plugin.yml,
     * and that is where places() looks for config.yml.
     */
    @TempDir
    File plugins;

    /**
     * Takes everything the server prints; the PrintStream over it flushes on each println, so the
     * text is there as soon as a line has been handled.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        // Clearing here also drops the previous start's output, which is why the restart test
        // checks for the disable message before it calls start again.
        output.reset();
        server = new StandInServer(new PrintStream(output, true));
        // The compiled classes folder serves as the plug-in jar, so plugin.yml, config.yml and the
        // classes must already be built into target/classes.
        server.load(new File("target/classes"), plugins);
        // The words are name, x, y, z, yaw and pitch; the goto test expects the teleport to keep
        // this yaw of 90 and pitch of 10.
        server.line("join Steve 1 2 3 90 10");
    }

    // what the server prints for these lines
    private String run(String... lines) {
        // Without this reset, the enable message and earlier batches would still be in the
        // returned text.
        output.reset();
        for (String line : lines) {
            server.line(line);
        }
        return output.toString();
    }

    // the places as config.yml holds them on disk
    private Map<?, ?> places() throws Exception {
        try (Reader reader = new FileReader(new File(plugins, "PlaceManager/config.yml"))) {
            // Each place maps to a list of x, y, z and founder. SnakeYAML reads 1.0 as a Double
            // but 0 as an Integer, so a place a player made where he stands compares to
            // List.of(1.0, ...) and a place the console typed compares to List.of(0, 64, 0, ...),
            // and the two never equal each other.
            return (Map<?, ?>) ((Map<?, ?>) new Yaml().load(reader)).get("Places");
        }
    }

    @Test
    void enableWritesTheDefaultConfig() throws Exception {
        assertTrue(output.toString().contains("[PlaceManager] is active!!"));
        // The expected value is an empty map, not null, so the default config must already hold an
        // empty Places section.
        assertEquals(Map.of(), places());
    }

    @Test
    void playerAddsThePlaceWhereHeStandsOnce() throws Exception {
        String out = run("as Steve place add home");
        assertTrue(out.contains("[Steve] You have successfully added a new place home"));
        assertTrue(out.contains("[Steve title] New Place: home | Founder: Steve"));
        assertTrue(out.contains("[INFO] Player Steve has added a new place named: home"));
        // These are Steve's join spot 1 2 3, stored as doubles with his name as founder.
        assertEquals(List.of(1.0, 2.0, 3.0, "Steve"), places().get("home"));
        out = run("as Steve place add home");
        assertTrue(out.contains("[Steve title] Could not add the place | This place already exists!"));
    }

    @Test
    void playerDeletesOnlyAPlaceThatExists() throws Exception {
        String out = run("as Steve place add home", "as Steve place delete home");
        assertTrue(out.contains("[Steve title] Place deleted: home | Deleted by Steve"));
        assertFalse(places().containsKey("home"));
        out = run("as Steve place delete home");
        assertTrue(out.contains("[Steve title] Could not delete the place | This place does not exist"));
    }

    @Test
    void playerGoesToAPlacePubliclyOrPrivately() throws Exception {
        server.line("join Alex 0 0 0 0 0");
        String out = run("place add farm 10 64 -5", "as Steve place goto farm");
        assertTrue(out.contains("[Steve teleport] world 10.0 64.0 -5.0 90.0 10.0"));
        // Every online player, Alex included, is told of a public goto.
        assertTrue(out.contains("[Alex] Player Steve has travelled to farm"));
        // The trailing p makes the trip private: Alex gets a title and no line for Steve appears,
        // which the next assertion checks.
        out = run("as Alex place goto farm p");
        assertTrue(out.contains("[Alex title] Private Travel | Your travel will not be disclosed"));
        assertFalse(out.contains("[Steve"));
        // the teleport moved Steve: his next place is at the farm
        run("as Steve place add barn");
        // The teleport set Steve's location, so barn takes the farm coordinates, now as doubles
        // although the console stored farm as integers.
        assertEquals(List.of(10.0, 64.0, -5.0, "Steve"), places().get("barn"));
        out = run("as Steve place goto nowhere");
        assertTrue(out.contains("[Steve title] Could not teleport you to nowhere | This place does not exist"));
        // No teleport line at all means that a missing place moves nobody.
        assertFalse(out.contains("teleport]"));
    }

    @Test
    void playerListsThePlaces() {
        String out = run("as Steve place list", "as Steve place add home", "place add farm 1 1 1", "as Steve place list");
        assertTrue(out.contains("[Steve] There are currently 0 places on the server. They are:"));
        // The \n breaks pin both names to consecutive lines, in the order they were added.
        assertTrue(out.contains("[Steve] There are currently 2 places on the server. They are:\n[Steve] home\n[Steve] farm\n"));
    }

    @Test
    void playerGetsHelpAndARefusalOfAnUnknownSubcommand() {
        assertTrue(run("as Steve place ?").contains("goto -> Travel to a place"));
        assertTrue(run("as Steve place fly").contains("[Steve] The subcommand 'fly' is unknown"));
        // A goto without a name prints only the usage from plugin.yml, which the command shows
        // when onCommand returns false.
        assertEquals("[Steve] /place <add|delete|goto|list|edit|?|version> [name] ...\n", run("as Steve place goto"));
    }

    @Test
    void consoleAddsAndDeletesPlacesThatItsNamesAllow() throws Exception {
        String out = run("place add spawn 0 64 0");
        // The console's replies go through the logger, while players online still see the title.
        assertTrue(out.contains("[INFO] You have successfully added a new place added: spawn"));
        assertTrue(out.contains("[Steve title] New Place: spawn | Founder: Server Owner"));
        // Typed coordinates are stored as integers, with Server as founder.
        assertEquals(List.of(0, 64, 0, "Server"), places().get("spawn"));
        assertTrue(run("place add spawn 1 1 1").contains("[WARNING] This place already exists!"));
        out = run("place delete spawn");
        assertTrue(out.contains("[INFO] You have successfully deleted a place: spawn"));
        assertTrue(out.contains("[Steve title] Place deleted: spawn | Deleted by Server"));
        assertFalse(places().containsKey("spawn"));
        assertTrue(run("place delete spawn").contains("[WARNING] This place does not exist!"));
    }

    @Test
    void consoleListsThePlacesAndCannotGoToOne() {
        String out = run("place add spawn 0 64 0", "place list", "place goto spawn");
        assertTrue(out.contains("[INFO] There are currently 1 places on the server. They are:\n[INFO] spawn\n"));
        // Goto needs a player to move, so the console is refused with a warning.
        assertTrue(out.contains("[WARNING] This subcommand is only for players!"));
    }

    @Test
    void consoleGetsHelpVersionAndARefusalOfAnUnknownSubcommand() {
        String out = run("place ?", "place version", "place fly");
        assertTrue(out.contains("[INFO] [PlaceManager | Help]"));
        assertTrue(out.contains("[INFO] You are using PlaceManager Version 1.3"));
        assertTrue(out.contains("[WARNING] The subcommand fly is unknown"));
        // A line with no subcommand also returns false, so the usage line comes first.
        assertTrue(run("place").startsWith("/place <add|"));
    }

    @Test
    void playerRenamesAPlaceOrMovesItToWhereHeStands() throws Exception {
        run("place add home 10 64 -5", "as Steve place edit home house");
        // Without c an edit only renames the place: its coordinates and founder stay.
        assertEquals(Map.of("house", List.of(10, 64, -5, "Server")), places());
        String out = run("as Steve place edit house hut c");
        assertTrue(out.contains("[Steve title] Edited the place | The place house was edited to hut by Steve"));
        // With c the place moves to Steve's spot and takes him as founder, stored as doubles.
        assertEquals(Map.of("hut", List.of(1.0, 2.0, 3.0, "Steve")), places());
        out = run("as Steve place edit hut hut c");
        // The whole output is this one title, so no other message was sent.
        assertEquals("[Steve title] Could not edit the Place | Location and Name are still the same\n", out);
        // a mistyped name leaves the place under the new name alone
        out = run("as Steve place edit hot hut");
        assertEquals("[Steve title] Could not edit the Place | This place does not exist\n", out);
        assertTrue(places().containsKey("hut"));
    }

    @Test
    void consoleRenamesAPlaceOrMovesIt() throws Exception {
        run("place add home 10 64 -5", "place edit home house 1 2 3");
        // Without c the console's 1 2 3 are ignored and only the name changes.
        assertEquals(Map.of("house", List.of(10, 64, -5, "Server")), places());
        String out = run("place edit house hut 5 6 7 c");
        assertTrue(out.contains("[Steve title] Edited place | The place house was edited to hut by Server"));
        // With c the typed coordinates replace the old ones and are stored as integers.
        assertEquals(Map.of("hut", List.of(5, 6, 7, "Server")), places());
        out = run("place edit hut hut 5 6 7");
        // The same name and the same place without c is refused as no change.
        assertEquals("[WARNING] Place already exists with the same name and location.\n", out);
        assertEquals("[WARNING] This place does not exist!\n", run("place edit hot hut 1 2 3"));
        assertTrue(places().containsKey("hut"));
    }

    @Test
    void tabCompletesSubcommandsAndPlaceNames() {
        run("place add home 0 0 0", "place add hill 0 0 0", "place add farm 0 0 0");
        // A tab line keeps its trailing empty word; the prefix d narrows the subcommands to
        // delete.
        assertEquals("[delete]\n", run("tab Steve place d"));
        // Names are offered in the order they were added, filtered by prefix.
        assertEquals("[home, hill]\n", run("tab Steve place goto h"));
        // The word after a goto name offers only the private flag p.
        assertEquals("[p]\n", run("tab Steve place goto home "));
        // The prefix match ignores case, so F finds farm.
        assertEquals("[farm]\n", run("tab Steve place delete F"));
        assertEquals("[home, hill, farm]\n", run("tab Steve place edit "));
        // The fourth word of an edit offers the move flag c.
        assertEquals("[c]\n", run("tab Steve place edit home house "));
        // Add takes a new name, so nothing is offered, and the empty list prints as [].
        assertEquals("[]\n", run("tab Steve place add "));
    }

    @Test
    void placesAreKeptAcrossARestart() throws Exception {
        // Stop runs onDisable and leaves its output in the buffer for the next check.
        run("as Steve place add home", "stop");
        assertTrue(output.toString().contains("[PlaceManager] is inactive!!"));
        // A second start builds a new server on the same plugins folder, so the config.yml already
        // there is read back and Steve joins again.
        start();
        assertTrue(run("place list").contains("[INFO] There are currently 1 places on the server. They are:\n[INFO] home\n"));
    }
}
