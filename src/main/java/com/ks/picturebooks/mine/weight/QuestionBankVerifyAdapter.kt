/*
 * Works like QuestionBankAdapter but inflates a different item layout. It also applies the
 * fast-click check only when the listener's isDecade returns false. Each tap passes the tapped
 * integer to onSelectResult.
 */
package com.ks.picturebooks.mine.weight

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ks.picturebooks.mine.R

class QuestionBankVerifyAdapter(
    var list: List<Int>?,
    private var onQuestionBankVerifySelectListener: OnQuestionBankVerifySelectListener?,
) : RecyclerView.Adapter<QuestionBankVerifyAdapter.QuestionBankHolder>() {

    class QuestionBankHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun updateData(list: List<Int>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionBankHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.mine_question_bank_item1, parent, false)
        return QuestionBankHolder(view)
    }

    override fun getItemCount() = list?.size ?: 0

    override fun onBindViewHolder(holder: QuestionBankHolder, position: Int) {
        if (holder.itemView is TextView) {
            (holder.itemView as TextView).text = list?.get(position).toString()
            holder.itemView.setOnClickListener {
                // The comparison with false makes a null listener skip the fast-click check, since
                // null == false is false; only a listener that answers false gets taps filtered.
                if(onQuestionBankVerifySelectListener?.isDecade()==false){
                    if (isFastClick()) {
                        return@setOnClickListener
                    }
                }
                list?.let {
                    onQuestionBankVerifySelectListener?.onSelectResult(it[position])
                }
            }
        }
    }
}
