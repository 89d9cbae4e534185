package org.bukkit;

/* Stand-in for the Paper API (stubs/): the static door to the one running server. */
public final class Bukkit {
    private static Server server;

    private Bukkit() {}

    /**
     * A second call replaces the server here; Bukkit throws instead.
     */
    public static void setServer(Server running) { server = running; }

    public static Server getServer() { return server; }

    public static boolean isPrimaryThread() { return server.isPrimaryThread(); }
}
