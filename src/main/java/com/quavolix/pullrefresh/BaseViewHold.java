/*
 * Wires click and long-click handlers onto the row view once, in the constructor. At each click
 * the handler asks for the row's current adapter position, so a row that moved after it was bound
 * still reports its right index.
 */
package com.quavolix.pullrefresh;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A list row that hands its clicks and long clicks, with its position, to the adapter's listener. */
public class BaseViewHold extends RecyclerView.ViewHolder {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public BaseViewHold(View itemView, final OnRecyclerViewItemClickListener listener) {
        super(itemView);
        // Without a listener the row view gets no handlers at all.
        if (listener == null) {
            return;
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // NO_POSITION comes while the row is being removed or a data change awaits layout;
                // such clicks are dropped.
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, position);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemLongClick(v, position);
                }
                // True consumes the long press even when the position is gone, so no plain click
                // follows it.
                return true;
            }
        });
    }

    /** The row's view of that id. */
    public View findView(int id) {
        return itemView.findViewById(id);
    }
}
