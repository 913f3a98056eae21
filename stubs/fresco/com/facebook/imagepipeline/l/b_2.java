/*
 * Stand-in for the image pipeline's request builder (the image pipeline renders images and is not
 * rebuilt): it only keeps what the request is for.
 */
package com.facebook.imagepipeline.l;

import android.net.Uri;

public final class b_2 {
    public final Uri uri;
    public final int resourceId;

    private b_2(Uri uri, int resourceId) {
        this.uri = uri;
        this.resourceId = resourceId;
    }

    public static b_2 a(Uri uri) {
        return new b_2(uri, 0);
    }

    public static b_2 a(int resourceId) {
        return new b_2(null, resourceId);
    }

    /** The request: a builder that already holds all it keeps. */
    public b_2 a() {
        return this;
    }
}
