// Stand-in for Bukkit, not Bukkit: the start. It makes the server in the working folder, loads and enables the plugin jar it is given,
// then dispatches each line of standard input as a console command, until "stop" or the end of input.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.bukkit.Server;

public class Main {

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Server server = new Server(new File("."));
        server.loadPlugin(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.isBlank() && !server.dispatchCommand(server.getConsoleSender(), line)) {
                System.out.println("Unknown command. Known: the commands of the plugin's plugin.yml, and stop.");
            }
        }
        server.disablePlugins();
    }
}
