/*
 * A RecyclerView adapter that shows each integer of the list as the text of a TextView item. A tap
 * passes that value to the listener, unless isFastClick returns true for it.
 */
package com.ks.picturebooks.mine.weight

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ks.picturebooks.mine.R

class QuestionBankAdapter(
    var list: List<Int>?,
    private var onQuestionBankSelectListener: OnQuestionBankSelectListener?,
) : RecyclerView.Adapter<QuestionBankAdapter.QuestionBankHolder>() {

    class QuestionBankHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * A null or empty list keeps the current one; otherwise the reference is replaced and every
     * item is rebound.
     */
    fun updateData(list: List<Int>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionBankHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.mine_question_bank_item, parent, false)
        return QuestionBankHolder(view)
    }

    override fun getItemCount() = list?.size ?: 0

    override fun onBindViewHolder(holder: QuestionBankHolder, position: Int) {
        // If an item root is not a TextView, it gets neither text nor a click handler.
        if (holder.itemView is TextView) {
            (holder.itemView as TextView).text = list?.get(position).toString()
            holder.itemView.setOnClickListener {
                if (isFastClick()) {
                    return@setOnClickListener
                }
                // The value is read from the list held at click time, at the position captured
                // when the item was bound.
                list?.let {
                    onQuestionBankSelectListener?.onSelectResult(it[position])
                }
            }
        }
    }
}
