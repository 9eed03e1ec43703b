/*
 * Each constant holds one permission node string, and get returns that string unchanged.
 */
package com.cyvenex.elias.security.utility;

public enum Permissions {
    CONTAINER_BYPASS("security.container.bypass.others"),
    BUILD_SETTING_BYPASS("security.container.bypass.lock"),
    ARCHIVE("security.container.command.archive"),
    ARCHIVE_SELF("security.container.command.archive.self"),
    VIEW_TRUSTED_OTHER("security.container.view.trusted.other");

    private String value;

    Permissions(String value) {
        this.value = value;
    }

    public String get() {
        return value;
    }
}
