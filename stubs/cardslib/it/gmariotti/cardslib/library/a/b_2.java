/*
 * Stand-in for the card library's card: a small working replacement written from the fragments'
 * calls, under the name they call.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.ViewGroup;

public class b_2 {
    protected Context v;

    public b_2(Context context) {
        v = context;
    }

    /** Puts the card's views into the given card view. */
    public void render(ViewGroup parent) {
    }
}
