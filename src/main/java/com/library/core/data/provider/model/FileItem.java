/*
 * Public mutable record of a file's id, size, creation time and MIME type.
 */
package com.library.core.data.provider.model;

public class FileItem {
    public String id;
    public long size;
    public long createdTime;
    public String mimeType;
}
