/*
 * Public mutable settings record. Its fields stay zero or false until a caller assigns them.
 */
package com.library.core.data.provider.model;

public class ImageProperties {
    public int width;
    public int quality;
    public long minSize;
    public long maxSize;
    public long startTime;
    public long endTime;
    public int orientation;
    public boolean enabled;
}
