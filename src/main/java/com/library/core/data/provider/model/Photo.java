package com.library.core.data.provider.model;

/**
 * A photo in a MediaSnapshot.
 */
public class Photo {
}
