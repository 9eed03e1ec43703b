// Stand-in for TEMDLib's CommandHookExecutor: names the hook of commands/commands.yml that a method runs.
package com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.commands.builder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CommandHookExecutor {
    String value();
}
