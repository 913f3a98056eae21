/*
 * Stand-in for the image pipeline's controller builder (not rebuilt): builds a controller that
 * holds the image request.
 */
package com.facebook.drawee.a.a;

import com.facebook.imagepipeline.l.b_2;

public final class c_2 {
    /** What a view shows: the image request. */
    public static final class Controller {
        public final b_2 request;

        Controller(b_2 request) {
            this.request = request;
        }
    }

    private b_2 request;

    public c_2 a(b_2 request) {
        this.request = request;
        return this;
    }

    public c_2 a(boolean flag) {
        return this;
    }

    public c_2 a(Controller oldController) {
        return this;
    }

    public Controller c() {
        return new Controller(request);
    }
}
