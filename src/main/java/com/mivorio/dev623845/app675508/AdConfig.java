/*
 * Declares the ad types a screen can use; CONTENT is the only one.
 */
package com.mivorio.dev623845.app675508;

public final class AdConfig {
    public enum AdType {
        CONTENT
    }
}
