/*
 * Stand-in for the card library's card with a list: a small working replacement written from the
 * fragments' calls, under the names they call. It builds the header and one row per child, and a
 * tap on a row calls that child's listener.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
    /** A list item of the card. */
    public interface c_2 {
    }

    /** Listener for a tap on a list item. */
    public interface d_2 {
        void a(c_2 item);
    }

    public static class a_3 implements c_2 {
        private d_2 listener;

        public a_3(b_2 parent) {
        }

        public void a(d_2 listener) {
            this.listener = listener;
        }
    }

    private i header;
    private List<c_2> children;

    public a_2(Context context) {
        super(context);
    }

    protected abstract i a();

    protected abstract void b();

    protected abstract List<c_2> c();

    public abstract View a(c_2 item, View view);

    public abstract int d();

    /** A display setting of the card; the stand-in has no use for it. */
    public void a(boolean flag) {
    }

    /** Builds the card: its header, its setup, then its children. */
    public void w() {
        header = a();
        b();
        children = c();
    }

    @Override
    public void render(ViewGroup parent) {
        parent.addView(header.render(parent));
        for (c_2 child : children) {
            View row = a(child, LayoutInflater.from(v).inflate(d(), parent, false));
            d_2 listener = child instanceof a_3 ? ((a_3) child).listener : null;
            if (listener != null) {
                row.setOnClickListener(view -> listener.a(child));
            }
            parent.addView(row);
        }
    }
}
