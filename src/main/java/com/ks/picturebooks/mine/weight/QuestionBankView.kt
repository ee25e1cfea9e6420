/*
 * A parent check that asks a one-digit multiplication. It fills six choices, one of them correct,
 * into a 3-column grid through QuestionBankAdapter and acts as that adapter's listener. A correct
 * pick colours the answer and, after 500 ms, dismisses the parent-verify dialog through the mine
 * provider and calls verifySuccess with params. A wrong pick colours the answer differently and
 * shakes it; when the shake ends, a new question is built and verifyError is called. Callers set
 * the callback through setParentVerifyResultCallBack and call detach to release the list and
 * params.
 */
package com.ks.picturebooks.mine.weight

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ks.base.ui.KSTextView
import com.ks.picturebooks.login.utils.HandlerExecutor
import com.ks.picturebooks.mine.R
import com.ks.picturebooks.provider.IMineProvider
import com.ks.picturebooks.provider.ParentVerifyResultCallBack
import com.ks.picturebooks.router.KsRouterHelper

class QuestionBankView constructor(context: Context, attrs: AttributeSet?) :
        ConstraintLayout(context, attrs), OnQuestionBankSelectListener {

    private var parentVerifyResultCallBack: ParentVerifyResultCallBack? = null
    /**
     * Starts as an empty map, but setParentVerifyResultCallBack replaces it, with null by default;
     * the value is passed to verifySuccess as it stands.
     */
    private var params: HashMap<String, Any>? = null

    private var result=0
    private var multiplier=0
    private var multiplicand=0
    /**
     * The adapter gets this same instance, so clearing and refilling it in initQuestion changes
     * the data the adapter reads.
     */
    var list: MutableList<Int>? = ArrayList()

    init {
        params = HashMap()
        LayoutInflater.from(context).inflate(R.layout.mine_question_bank_view, this, true)
        initQuestion()
    }

    private fun initQuestion() {
        list?.clear()
        // Math.random() is in [0, 1), so *9+1 is in [1, 10) and toInt gives 1..9; the product
        // ranges from 1 to 81.
        multiplier = (Math.random()*9 + 1).toInt()
        findViewById<KSTextView>(R.id.tv_multiplier).text = multiplier.toString()

        multiplicand = (Math.random()*9 + 1).toInt()
        findViewById<KSTextView>(R.id.tv_multiplicand).text = multiplicand.toString()

        result = multiplier * multiplicand

        // The result is 1..5, so slot 0 always holds a wrong number.
        val index = (Math.random()*5 + 1).toInt()

        // The list was just cleared, so each add at index i appends and fills exactly six slots.
        for (i in 0..5) {
            if(index==i){
                list?.add(i,result)
            } else {
                // Wrong numbers are 1..99 and are redrawn only while they equal the answer, so two
                // of them can be the same.
                var num = (Math.random() * 99 + 1).toInt()
                while (result==num){
                    num = (Math.random() * 99 + 1).toInt()
                }
                list?.add(i, num)
            }
        }

        // The first call creates a 3-column grid, which shows six choices in two rows; later calls
        // reuse that adapter.
        if(findViewById<RecyclerView>(R.id.rlv_verify_value).adapter == null) {
            findViewById<RecyclerView>(R.id.rlv_verify_value).layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rlv_verify_value).adapter = QuestionBankAdapter(list, this)
        } else {
            (findViewById<RecyclerView>(R.id.rlv_verify_value).adapter as?QuestionBankAdapter)?.updateData(list)
        }
    }

    /**
     * The parameter shadows the field; this.result is the correct product.
     */
    override fun onSelectResult(result: Int) {
        findViewById<KSTextView>(R.id.tv_equal_value).text=result.toString()
        if(result==this.result){
            findViewById<KSTextView>(R.id.tv_equal_value).setTextColor(ContextCompat.getColor(context, R.color.color_6aa8fe))
            // The 500 ms delay leaves the coloured answer visible before the dialog closes.
            HandlerExecutor.HandlerExecutorHolder.mainLooper()?.execute({
                KsRouterHelper.mineProvider()?.dismissParentVerifyDialog()
                parentVerifyResultCallBack?.verifySuccess(params)
            },500)
            return
        }
        findViewById<KSTextView>(R.id.tv_equal_value).setTextColor(ContextCompat.getColor(context, R.color.color_FE3748))
        shakeAnim()
    }

    private fun shakeAnim() {
        val shake = AnimationUtils.loadAnimation(context, R.anim.shake)
        shake.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {

            }

            // The question is rebuilt only after the shake, so the wrong answer stays visible
            // while it plays.
            override fun onAnimationEnd(p0: Animation?) {
                initQuestion()
                findViewById<KSTextView>(R.id.tv_equal_value)?.text = ""
                parentVerifyResultCallBack?.verifyError()
            }

            override fun onAnimationRepeat(p0: Animation?) {

            }
        })
        findViewById<KSTextView>(R.id.tv_equal_value)?.startAnimation(shake)
    }

    /**
     * Omitting params sets it to null and discards the map created in init.
     */
    fun setParentVerifyResultCallBack(
            parentVerifyResultCallBack: ParentVerifyResultCallBack?,
            params: HashMap<String, Any>? = null
    ) {
        this.parentVerifyResultCallBack = parentVerifyResultCallBack
        this.params = params
    }

    /**
     * After this, initQuestion adds no choices, because list is null.
     */
    fun detach() {
        list?.clear()
        list = null

        params?.clear()
        params = null
    }
}
