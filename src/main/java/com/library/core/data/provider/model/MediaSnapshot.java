/*
 * Groups files, categories, photos, a folder and image settings under one timestamp. Fields that
 * are not assigned stay null or zero.
 */
package com.library.core.data.provider.model;

public class MediaSnapshot {
    public long timestamp;
    public FileItem[] files;
    public Category[] categories;
    public Photo[] photos;
    public MediaFolder section;
    public ImageProperties imageProperties;
}
