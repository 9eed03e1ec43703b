// Stand-in for Bukkit's CommandSender: keeps and prints the messages it receives; an op holds every permission.
package org.bukkit.command;

import org.bukkit.Server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommandSender {
    private final String name;
    private final boolean op;
    public final Set<String> permissions = new HashSet<>();
    public final List<String> messages = new ArrayList<>();

    public CommandSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() { return name; }

    public void sendMessage(String message) {
        messages.add(message);
        Server.print(name, message);
    }

    public boolean hasPermission(String node) { return op || permissions.contains(node); }
}
