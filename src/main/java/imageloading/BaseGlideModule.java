/*
 * Base for the app's Glide module; all it does is switch off parsing of manifest-declared modules.
 */
package imageloading;

import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide configuration. Every library it uses is on the class path, so the manifest holds
 * no Glide modules to parse.
 */
public abstract class BaseGlideModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
