/*
 * Stand-in for the card library's card header: a small working replacement written from the
 * fragments' calls, under the name they call.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class i {
    public String A;
    private final Context context;
    private final int layoutId;

    public i(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    /** Fills the inflated header layout; subclasses override it. */
    public void a(View view) {
    }

    public View render(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        a(view);
        return view;
    }
}
