package dev.lanrotec;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import stub.Console;

/* Starts the stand-in server and LanroTec as the console does; tests then type its lines. */
abstract class ConsoleTest {
    @TempDir
    Path folder;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private int mark;
    Console console;
    LanroTec plugin;

    @BeforeEach
    void start() throws Exception {
        console = new Console(folder, new PrintStream(printed, true, StandardCharsets.UTF_8));
        // Building the Console has already run onEnable, so the instance is set.
        plugin = LanroTec.getInstance();
    }

    @AfterEach
    void stop() throws Exception {
        // Disabling after each test cancels its tasks and empties the queue and the groups.
        console.run("disable");
    }

    /* Types the lines and returns what they printed at once. */
    String run(String... lines) throws Exception {
        // until searches from this mark, so it sees only output from the latest run onward.
        mark = printed().length();
        for (String line : lines) console.run(line);
        return printed().substring(mark);
    }

    /* Waits for text to be printed since the last run, and returns all printed since then. */
    String until(String text) {
        waitFor(() -> printed().indexOf(text, mark) >= 0);
        return printed().substring(mark);
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls every 10 ms for up to 10 seconds.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            LockSupport.parkNanos(10_000_000);
        }
    }

    Player player(String name) {
        return console.server.getPlayerExact(name);
    }

    private String printed() {
        return printed.toString(StandardCharsets.UTF_8);
    }
}
