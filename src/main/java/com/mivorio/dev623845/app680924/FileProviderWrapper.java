/*
 * A FileProvider subclass that adds nothing, giving the provider its own class name.
 */
package com.mivorio.dev623845.app680924;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
