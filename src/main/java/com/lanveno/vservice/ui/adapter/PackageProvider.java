package com.lanveno.vservice.ui.adapter;

/**
 * Tells the package whose notifications are shown now.
 */
public interface PackageProvider {

    String getCurrentPackageName();
}
