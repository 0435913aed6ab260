/*
 * Shows a queue of help views, images or text, one at a time inside a frame. Each add appends a
 * view and rewinds the queue, next() and prev() swap the single child on screen, and show() and
 * hide() change only visibility. reset() rewinds the queue without changing what is on screen.
 */
package com.priredex.games.waterfinder.help;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.ListIterator;

public class OnScreenHelp extends FrameLayout {
    protected LinkedList<View> explainViews;
    protected ListIterator<View> queueIter;
    protected Context context;
    /**
     * Applies only to text added after it is set, because each TextView takes the size when it is
     * created.
     */
    protected float textSize = 1;

    public OnScreenHelp(Context context) {
        super(context);
        explainViews = new LinkedList<View>();
        this.queueIter = explainViews.listIterator();
        this.context = context;
    }

    public OnScreenHelp addExplanationImage(String fileuri) {
        BitmapDrawable image = new BitmapDrawable(context.getResources(), fileuri);

        return this.addExplanationImage(image);
    }

    public OnScreenHelp addExplanationImage(int resource) {
        return this.addExplanationImage(getResources().getDrawable(resource));
    }

    public OnScreenHelp addExplanationImage(Drawable image) {
        ImageView imageView = new ImageView(this.getContext());
        imageView.setImageDrawable(image);
        this.addExplanationView(imageView);
        return this;
    }

    public OnScreenHelp addExplanationText(String text) {
        TextView view = new TextView(this.getContext());
        view.setText(text);
        view.setTextSize(textSize);

        return this.addExplanationView(view);
    }

    public OnScreenHelp setTextSize(float size) {
        this.textSize = size;
        return this;
    }

    public OnScreenHelp addExplanationView(View view) {
        this.explainViews.add(view);
        // Changing the list makes an existing iterator fail on its next use, so a fresh one is
        // made, which also restarts the queue at the first view.
        this.queueIter = explainViews.listIterator();
        return this;
    }

    public OnScreenHelp next() {
        // Clears the current child first so at most one help view is shown.
        this.removeAllViews();
        // Past the last view there is nothing to show.
        View view = this.queueIter.hasNext() ? this.queueIter.next() : null;
        if (view != null)
            this.addView(view);
        return this;
    }

    public OnScreenHelp prev() {
        // Steps back over the view on screen, if any, then shows the one before it and leaves the
        // iterator after it, so that next() goes on from there. Before the first there is nothing.
        if (this.getChildCount() > 0 && this.queueIter.hasPrevious())
            this.queueIter.previous();
        this.removeAllViews();
        if (this.queueIter.hasPrevious()) {
            View view = this.queueIter.previous();
            // For example, with A, B and C queued and B on screen, prev() steps back over B, takes
            // A, then moves forward again so the next next() gives B.
            this.queueIter.next();
            this.addView(view);
        }
        return this;
    }

    public OnScreenHelp show() {
        this.setVisibility(View.VISIBLE);
        return this;
    }

    public OnScreenHelp hide() {
        // INVISIBLE keeps the frame's layout space, unlike GONE.
        this.setVisibility(View.INVISIBLE);
        return this;
    }

    public OnScreenHelp reset() {
        // Needed before showing again, since once past the last view next() shows nothing.
        this.queueIter = explainViews.listIterator();
        return this;
    }
    
    @Override public boolean isShown() {
        return super.isShown();
    }
}
