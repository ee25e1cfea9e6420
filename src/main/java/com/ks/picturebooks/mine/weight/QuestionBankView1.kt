/*
 * Shows a random multiplication with a two-digit product and lets the user enter the answer one
 * digit at a time from a ten-key grid. The adapter reports each tapped digit to onSelectResult,
 * which fills the tens slot first and accepts a units digit only after a correct tens digit. A
 * wrong digit turns red and shakes; when the shake ends a new question is drawn and verifyError
 * fires. A correct answer dismisses the verify dialog after a delay and passes params to
 * verifySuccess.
 */
package com.ks.picturebooks.mine.weight

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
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

class QuestionBankView1 : ConstraintLayout, OnQuestionBankVerifySelectListener {

    private var multiplier = 0 //乘数
    private var multiplicand = 0  //被乘数
    private var result = 0 //结果
    private var decade = 0 //结果的十位
    private var unit = 0   //结果的个位

    /**
     * Set only in the tens branch; it starts true, so units taps are ignored until a tens digit
     * has been judged correct.
     */
    private var isAnswerDecadeError = true       //十位是否答错
    private var parentVerifyResultCallBack: ParentVerifyResultCallBack? = null

    /**
     * Passed to verifySuccess; setParentVerifyResultCallBack replaces it and may set it to null,
     * since its params argument defaults to null.
     */
    private var params: HashMap<String, Any>? = HashMap()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context)
            .inflate(R.layout.mine_question_bank_view1, this, true)
        initQuestion()
    }

    private fun initQuestion() {
        //产生乘数 2-9 不含0或1
        list?.clear()
        // Math.random() lies in [0,1), so this gives 2..9.
        multiplier = (2 + Math.random() * 8).toInt()
        findViewById<KSTextView>(R.id.tv_multiplier).text = "$multiplier"

        //产生被乘数
        val minNumber = when (multiplier) {
            2 -> 5
            3 -> 4
            4 -> 3
            else -> 2
        }
        // Gives minNumber..9, so products range from 10 to 81 and the tens digit is 1..8; for
        // example, 7*6=42 gives decade 4 and unit 2.
        multiplicand = (minNumber + Math.random() * (10 - minNumber)).toInt()
        findViewById<KSTextView>(R.id.tv_multiplicand).text = "$multiplicand"

        //结果
        result = multiplier.times(multiplicand)
        //十位结果
        decade = result.div(10)
        //个位结果
        unit = result.rem(10)


        //答案列表
        for (i in 1..10) {
            // The keys are 1..9 and then 0, which fills two rows of five; the list was cleared
            // above, so a repeat call does not append a second set.
            if (i == 10) {
                list?.add(0)
            } else {
                list?.add(i)
            }
        }
        findViewById<RecyclerView>(R.id.rlv_verify_value).apply {
            // The first call builds the five-column grid around list, and later calls after a
            // wrong answer pass it to updateData.
            if (adapter == null) {
                layoutManager = GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false)
                adapter = QuestionBankVerifyAdapter(
                    list,
                    this@QuestionBankView1
                )
            } else {
                val adapter = findViewById<RecyclerView>(R.id.rlv_verify_value).adapter
                if (adapter is QuestionBankVerifyAdapter) {
                    adapter.updateData(list)
                }
            }
        }
    }

    /**
     * Initialised before the constructor body runs, so initQuestion never sees null here; after
     * detach, additions to it are skipped.
     */
    var list: MutableList<Int>? = mutableListOf()

    override fun isDecade(): Boolean {
        return findViewById<KSTextView>(R.id.tv_result_decade)?.length() == 0
    }

    private fun isUnit(): Boolean {
        return findViewById<KSTextView>(R.id.tv_result_unit)?.length() == 0
    }

    /**
     * Trace for 7*6: tapping 4 fills tens in blue and clears the error flag; tapping 2 then fills
     * units and reports success after 500 ms. Tapping 5 first shows red and starts the shake.
     */
    override fun onSelectResult(result: Int) {
        if (isDecade()) {
            //选择结果十位
            findViewById<KSTextView>(R.id.tv_result_decade)?.text = "$result"
            if (result == decade) {
                //正确
                findViewById<KSTextView>(R.id.tv_result_decade)
                    .setTextColor(ContextCompat.getColor(context, R.color.color_6aa8fe))
                isAnswerDecadeError = false
            } else {
                //错误
                findViewById<KSTextView>(R.id.tv_result_decade).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_FE3748
                    )
                )
                isAnswerDecadeError = true
                shakeAnim(findViewById<KSTextView>(R.id.tv_result_decade), true)
            }
        } else {
            //选择结果个位 decade是对的才能选个位
            if (isAnswerDecadeError || !isUnit()) {
                return
            }
            findViewById<KSTextView>(R.id.tv_result_unit)?.text = "$result"
            if (result == unit) {
                //正确
                findViewById<KSTextView>(R.id.tv_result_unit).setTextColor(
                    ContextCompat.getColor(context, R.color.color_6aa8fe)
                )
                HandlerExecutor.HandlerExecutorHolder.mainLooper()?.execute({

                    val mineProvider = KsRouterHelper.mineProvider()
                    mineProvider?.dismissParentVerifyDialog()
                    parentVerifyResultCallBack?.verifySuccess(params)
                }, 500)

            } else {
                //错误
                findViewById<KSTextView>(R.id.tv_result_unit).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_FE3748
                    )
                )
                shakeAnim(findViewById<KSTextView>(R.id.tv_result_unit), false)
            }
        }
    }

    /**
     * Resetting waits for the animation to end, so the wrong digit stays visible while it shakes;
     * for a units error the tens slot is cleared too, so the next tap starts at tens again.
     */
    private fun shakeAnim(textView: TextView?, isDecadeView: Boolean) {
        val animation = AnimationUtils.loadAnimation(context, R.anim.shake)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                initQuestion()
                textView?.text = ""
                if (!isDecadeView) {
                    findViewById<KSTextView>(R.id.tv_result_decade)?.text = ""
                }
                parentVerifyResultCallBack?.verifyError()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

        })
        textView?.startAnimation(animation)
    }

    fun setParentVerifyResultCallBack(
        parentVerifyResultCallBack: ParentVerifyResultCallBack?,
        params: HashMap<String, Any>? = null
    ) {
        this.parentVerifyResultCallBack = parentVerifyResultCallBack
        this.params = params
    }

    fun detach() {
        list?.clear()
        list = null
        params?.clear()
        params = null
    }
}
