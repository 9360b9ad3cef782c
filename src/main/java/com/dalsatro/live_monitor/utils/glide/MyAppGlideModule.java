/*
 * Subclasses BaseGlideModule without adding or overriding anything.
 */
package com.dalsatro.live_monitor.utils.glide;

import imageloading.BaseGlideModule;

public class MyAppGlideModule extends BaseGlideModule
{}
