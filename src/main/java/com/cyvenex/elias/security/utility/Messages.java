/*
 * Maps each message constant to a key in the language manager's text. Every call to get looks the
 * text up again, replaces {prefix} with the raw PREFIX text, and colors the result with
 * MessageUtility. The overload with arguments first fills the text's format specifiers with
 * String.format.
 */
package com.cyvenex.elias.security.utility;

import com.cyvenex.elias.security.Main;
import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.utility.MessageUtility;

public enum Messages {

    PREFIX("plugin.prefix"),

    RELOADED("plugin.reloaded"),

    NO_PERMISSION("general_no.permission"),
    NO_MONEY("general_no.money"),

    NO_BUILD("general_no.build"),

    CLICK_TO_TRUST("containers.click_to.trust"),
    CLICK_TO_UNTRUST("containers.click_to.untrust"),
    CLICK_TO_LOCK("containers.click_to.lock"),
    CLICK_TO_UNLOCK("containers.click_to.unlock"),
    CLICK_TO_INFO("containers.click_to.info"),

    LOCKED_CONTAINER("containers.container.locked"),
    UNLOCKED_CONTAINER("containers.container.unlocked"),

    ALREADY_IN_QUEUE("containers.already.in_queue"),
    ALREADY_LOCKED("containers.already.locked"),
    ALREADY_TRUSTED("containers.already.trusted"),

    NOT_TRUSTED("containers.not.trusted"),
    NOT_A_CONTAINER("containers.not.a_container"),
    NOT_LOCKED("containers.not.locked"),
    IS_NOT_PLAYER("containers.not.a_player"),

    ALLOWED_WORLD("containers.not.allowed_world"),

    TRUSTED_USER("containers.user.trusted"),
    UNTRUSTED_USER("containers.user.untrusted"),

    NO_TRUST("containers.containers_no.trust"),
    NO_TRUST_SELF("containers.containers_no.trust_self"),

    INFO_NOT_LOCKED("containers.info.not_locked"),
    INFO_LOCKED_BY("containers.info.locked_by"),
    INFO_LOCKED_WITH_TRUSTED("containers.info.locked_with_trusted"),
    YOU("containers.info.you"),
    AND("containers.info.and"),

    MAX_TRUSTED("containers.max_trusted"),

    LOCKED_BY_OTHER("containers.locked_by_other"),

    LOCK_EXTENDED("lock_extended"),
    MONEY_TAKEN("money_taken");

    private String path;

    Messages(String path) {
        this.path = path;
    }

    /**
     * Returns the text without coloring or prefix replacement, so the PREFIX text is colored only
     * once, as part of the whole message.
     */
    private String getRaw() {
        return Main.getLanguageManager().getString(this.path);
    }

    public String get() {
        // For example, "{prefix} Reloaded." with prefix text "[S]" becomes "[S] Reloaded." before
        // it is colored.
        return MessageUtility.getColoredMessage(Main.getLanguageManager().getString(this.path).replace("{prefix}", PREFIX.getRaw()));
    }

    /**
     * The arguments must match the specifiers in the text, since String.format throws when a
     * specifier has no matching argument.
     */
    public String get(Object... args) {
        // Formatting runs before the prefix is inserted, so a % in the prefix text is kept as it is.
        return MessageUtility.getColoredMessage(String.format(Main.getLanguageManager().getString(this.path), args).replace("{prefix}", PREFIX.getRaw()));
    }
}
