/*
 * Immutable folder record: all three final fields are set once by the constructor.
 */
package com.library.core.data.provider.model;

public class MediaFolder {
    public final long lastModified;
    public final String name;
    public final String path;

    /**
     * Parameter order is name, path, lastModified, unlike the field declaration order.
     */
    public MediaFolder(String name, String path, long lastModified) {
        this.name = name;
        this.path = path;
        this.lastModified = lastModified;
    }
}
