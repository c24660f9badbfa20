package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * Stand-in for Matisse's MimeType: the image types.
 */
public enum MimeType {
    JPEG,
    PNG,
    GIF;

    /**
     * Matisse's image set also holds BMP and WEBP.
     */
    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF);
    }
}
