/*
 * Declares one source of MediaSnapshot objects; callers get a whole snapshot from getData.
 */
package com.library.core.data.provider;

import com.library.core.data.provider.model.MediaSnapshot;

public interface DataProvider {
    MediaSnapshot getData();
}
