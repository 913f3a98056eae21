/*
 * Stand-in for the image pipeline's image view (a renderer, not rebuilt): an ImageView that shows
 * a resource image and keeps a URL's request; nothing is downloaded.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.a.a.c_2;

public class SimpleDraweeView extends ImageView {
    private c_2.Controller controller;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public c_2.Controller getController() {
        return controller;
    }

    public void setController(c_2.Controller controller) {
        this.controller = controller;
        if (controller.request.resourceId != 0) {
            setImageResource(controller.request.resourceId);
        }
    }
}
