/*
 * List adapter that shows each Integer item as a count label in the timer row layout, with the
 * row's choice indicator hidden.
 */
package com.ks.picturebooks.audio.utils.timerclose;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ks.picturebooks.audio.R;

public class PlayerTimerCoustomCountCloseAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public PlayerTimerCoustomCountCloseAdapter() {
        // Uses the same row layout as PlayerTimerStyleAdapter, so both lists look alike.
        super(R.layout.item_story_player_timer, null);

    }


    @Override
    protected void convert(BaseViewHolder holder, Integer number) {
        TextView textView = holder.getView(R.id.tv_time);
        ImageView checkBox = holder.getView(R.id.iv_choose);
        // GONE rather than INVISIBLE, so the indicator takes no space; an item of 3 shows as "3个".
        checkBox.setVisibility(View.GONE);
        textView.setText(number + "个");
    }

}
