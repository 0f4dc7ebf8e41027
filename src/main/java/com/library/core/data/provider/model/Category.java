/*
 * Plain mutable holder for a named group with an importance value and an array of nested Item
 * records. Nothing here validates or initializes the fields.
 */
package com.library.core.data.provider.model;

public class Category {
    public String name;
    public int importance;
    public Item[] items;

    public static final class Item {
        public String title;
        public long dateAdded;
        public int importance;
        public long sizeBytes;
        public String itemPath;
    }
}
