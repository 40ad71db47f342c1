/*
 * Holds an item view for a RecyclerView list and adds no fields or binding of its own.
 */
package com.renroria.openlive.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VideoUserStatusHolder extends RecyclerView.ViewHolder{


    public VideoUserStatusHolder(View itemView) {
        super(itemView);


    }
}
