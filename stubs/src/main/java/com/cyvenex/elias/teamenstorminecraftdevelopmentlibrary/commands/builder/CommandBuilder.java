// Stand-in for TEMDLib's CommandBuilder: a tree of commands read from a YAML resource. Each node
// may hold "hook", "permission" and "usage"; its other keys are sub-commands.
package com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.commands.builder;

import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.utility.MessageUtility;
import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.utility.TextUtility;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class CommandBuilder {
    private final JavaPlugin plugin;
    private final YamlConfiguration tree = new YamlConfiguration();
    private final Map<String, Map.Entry<Object, Method>> hooks = new HashMap<>();

    public CommandBuilder(JavaPlugin plugin) { this.plugin = plugin; }

    public void load(String resource) {
        try (InputStream in = plugin.getResource(resource)) {
            tree.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | NullPointerException e) {
            MessageUtility.logException(e, CommandBuilder.class);
        }
    }

    public void addCommandHook(Object hook) {
        for (Method method : hook.getClass().getMethods()) {
            CommandHookExecutor executor = method.getAnnotation(CommandHookExecutor.class);
            if (executor != null) hooks.put(executor.value(), Map.entry(hook, method));
        }
    }

    /** Sets an executor on each command of plugin.yml that the tree holds. */
    public void build() {
        for (String name : plugin.getDescription().getCommands().keySet()) {
            if (tree.get(name) instanceof Map<?, ?> node)
                plugin.getCommand(name).setExecutor((sender, label, args) -> run(sender, node, label, args));
        }
    }

    private boolean run(CommandSender sender, Map<?, ?> node, String path, String[] args) {
        int used = 0;
        while (used < args.length && node.get(args[used]) instanceof Map<?, ?> child) {
            node = child;
            path += " " + args[used++];
        }
        String[] rest = Arrays.copyOfRange(args, used, args.length);

        Object permission = node.get("permission");
        if (permission != null && !sender.hasPermission(permission.toString())) {
            sender.sendMessage("\u00a7cYou do not have permission to use /" + path + ".");
            return true;
        }

        Map.Entry<Object, Method> hook = hooks.get(String.valueOf(node.get("hook")));
        String[] subCommands = node.entrySet().stream().filter(entry -> entry.getValue() instanceof Map).map(entry -> String.valueOf(entry.getKey())).toArray(String[]::new);
        if (hook == null || (rest.length != hook.getValue().getParameterCount() - 1 && subCommands.length > 0)) {
            sender.sendMessage("Sub-commands of /" + path + ": " + TextUtility.readableJoin(subCommands));
            return true;
        }

        Method method = hook.getValue();
        if (rest.length != method.getParameterCount() - 1) {
            sender.sendMessage("Usage: " + node.get("usage"));
        } else if (!method.getParameterTypes()[0].isInstance(sender)) {
            sender.sendMessage("This command can only be run by players.");
        } else {
            try {
                method.invoke(hook.getKey(), Stream.concat(Stream.of(sender), Arrays.stream(rest)).toArray());
            } catch (ReflectiveOperationException e) {
                MessageUtility.logException(e, CommandBuilder.class);
            }
        }
        return true;
    }
}
