/*
 * Callback that receives whether an update exists, along with a file and the new version string.
 */
package com.evterel.component.update;

import java.io.File;

public interface IUpdateNext {
    void next(boolean hasUpdate, File file, String newVersion);
}
