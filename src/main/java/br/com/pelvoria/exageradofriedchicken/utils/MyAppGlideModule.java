package br.com.pelvoria.exageradofriedchicken.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. Its presence makes Glide's annotation processor generate the GlideApp
 * entry point (GlideApp.with(...)) in this package, which the screens use to load images.
 * Default options are kept.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {

    /**
     * No library declares Glide modules in a manifest, so the legacy manifest scan is skipped.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        // Keep this false while every module is an annotated class; Glide would otherwise also
        // read modules listed in the manifest.
        return false;
    }
}
