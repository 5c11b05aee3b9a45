/*
 * Subclass of FileProvider that adds no members and inherits all its behavior.
 */
package com.mivorio.dev623845.app675508;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
