/*
 * Draws a fixed column of 27 labels (A to Z, then #) and turns touches on it into list scrolls:
 * onTouchEvent maps the touch height to a label and passes it to scrollToLetter. Scrolling needs
 * setListView to have been called and the list's adapter, possibly wrapped for header views, to
 * implement SectionIndexer. Until both hold, touches are still consumed but nothing moves.
 */
package com.lordefen.hongmu.ease.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * The letter bar beside a contact list: touching a letter scrolls the list to the first contact
 * of that letter. The list's adapter gives the letters through SectionIndexer.
 */
public class EaseSidebar extends View {
    /**
     * Array order is screen order, top to bottom: the touch maths relies on it, indexOf falls back
     * to the last entry, and scrollToLetter searches forward through it.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private Paint paint;
    private ListView listView;

    public EaseSidebar(Context context) {
        this(context, null);
    }

    public EaseSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // Twelve scaled pixels are converted to pixels, so the labels follow the user's font-size
        // setting.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label gets an equal slot, and its baseline sits three quarters of the way down that
        // slot; for a height of 540 the slot is 20, so A is drawn at 15 and B at 35.
        float height = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, height * (i + 1) - height / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // For example, a height of 540 and y = 100 give 100 / 540 * 27 = 5, which is F; a
                // drag past either edge gives an out-of-range index that the next line clamps.
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                scrollToLetter(LETTERS[index]);
                return true;
            default:
                // Up and cancel fall through to View's own handling.
                return super.onTouchEvent(event);
        }
    }

    /**
     * Moves the list to the first contact whose letter is this one, or the next letter present.
     */
    public void scrollToLetter(String letter) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        // Section positions count from the wrapped adapter, while ListView positions include
        // header rows, so the header count is added back when selecting.
        int headers = 0;
        if (adapter instanceof HeaderViewListAdapter) {
            headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof SectionIndexer)) {
            return;
        }
        SectionIndexer indexer = (SectionIndexer) adapter;
        Object[] sections = indexer.getSections();
        int start = indexOf(letter);
        // The search goes forward from the touched letter, so a letter with no contacts jumps to
        // the next letter that has some; if no later letter has any, the list stays put. Sections
        // are matched with equals against the label strings.
        for (int i = start; i < LETTERS.length; i++) {
            for (int s = 0; s < sections.length; s++) {
                if (LETTERS[i].equals(sections[s])) {
                    listView.setSelection(indexer.getPositionForSection(s) + headers);
                    return;
                }
            }
        }
    }

    private int indexOf(String letter) {
        for (int i = 0; i < LETTERS.length; i++) {
            if (LETTERS[i].equals(letter)) {
                return i;
            }
        }
        // Any string that is not a label is treated as #.
        return LETTERS.length - 1;
    }
}
