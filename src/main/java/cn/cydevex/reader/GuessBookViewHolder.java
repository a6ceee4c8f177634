/*
 * Caches the eight views of one guess-book row. GuessBookAdapter fills it once when the row is
 * inflated and reuses it whenever the row is recycled.
 */
package cn.cydevex.reader;

import android.widget.TextView;

import cn.cydevex.reader.ui.widget.KDImageView;

class GuessBookViewHolder {

    TextView authorView;
    TextView titleView;
    TextView nameView;
    TextView tagView;
    KDImageView coverView;
    TextView wordCountView;
    TextView statusView;
    TextView addButton;
    final ActivityGuessBook activity;

    GuessBookViewHolder(ActivityGuessBook activity) {
        this.activity = activity;
    }
}
