/*
 * Base of the status pages: a subclass passes a string resource id, and createView inflates the
 * shared empty layout and sets that text in it.
 */
package net.dravator.handshoot.app.base.empty.emptyViewHelp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dravator.handshoot.R;

/**
 * One status page of EmptyLoad: the shared page layout with its own text.
 */
public abstract class EmptyCallback {
    private final int mTextRes;

    public EmptyCallback(int textRes) {
        mTextRes = textRes;
    }

    public View createView(ViewGroup parent) {
        // Inflated with attachToRoot false, so EmptyLoad adds the page itself with its own layout
        // params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hand_shoot_layout_empty, parent, false);
        ((TextView) view.findViewById(R.id.hand_shoot_tv_empty)).setText(mTextRes);
        return view;
    }
}
