/*
 * Holds one pending request: a name and UUID, the kind of action, the kind of block it targets,
 * and an optional extra value; all fields are set once in the constructor and are only read
 * through getters afterwards.
 */
package com.cyvenex.elias.security.utility.interfaces;

import java.util.UUID;

import javax.annotation.Nullable;

public class QueueUser {

    private String name;
    private UUID uuid;
    private QueueType queueType;
    private QueueBlockType blockType;
    private String value;
    /**
     * value may be null, so getValue can return null and callers must check before using it.
     */
    public QueueUser(String name, UUID uuid, QueueType queueType, QueueBlockType blockType, @Nullable String value) {
        this.name = name;
        this.uuid = uuid;
        this.queueType = queueType;
        this.blockType = blockType;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public UUID getUuid() {
        return uuid;
    }

    public QueueType getQueueType() {
        return queueType;
    }

    public QueueBlockType getBlockType() {
        return blockType;
    }

    public String getValue() {
        return value;
    }


    public enum QueueType {
        LOCK, UNLOCK, TRUST, UNTRUST, INFO, ARCHIVE;
    }

    public enum QueueBlockType {
        CONTAINER, OPENABLE;
    }

}
