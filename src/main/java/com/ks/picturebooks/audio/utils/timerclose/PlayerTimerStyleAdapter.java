/*
 * Adapter listing timer-close choices from TimerCloseManager; each row shows a strategy's
 * description and marks the strategy whose countdown is running with selected text and a visible
 * check image.
 */
package com.ks.picturebooks.audio.utils.timerclose;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ks.picturebooks.audio.R;

import java.util.List;

public class PlayerTimerStyleAdapter extends BaseQuickAdapter<ICountStrategy, BaseViewHolder> implements LoadMoreModule {


    public PlayerTimerStyleAdapter() {
        super(R.layout.item_story_player_timer, null);

    }

    /**
     * Replaces the adapter's data with the manager's current choice list; call it again to refresh
     * which strategy shows as counting.
     */
    public void loadData() {
        List<ICountStrategy> chooseList = TimerCloseManager.INSTANCE.getChooseList();
        setNewData(chooseList);
    }


    @Override
    protected void convert(BaseViewHolder holder, ICountStrategy countStrategy) {
        TextView textView = holder.getView(R.id.tv_time);
        ImageView checkBox = holder.getView(R.id.iv_choose);
        textView.setText(countStrategy.getDesc());
        textView.setSelected(countStrategy.inCounting());
        // INVISIBLE keeps the image's space, so the text stays in the same place whether or not
        // the row is active.
        checkBox.setVisibility(countStrategy.inCounting() ? View.VISIBLE : View.INVISIBLE);
    }

}
