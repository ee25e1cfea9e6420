/*
 * Callback through which QuestionBankAdapter reports the value that was tapped.
 */
package com.ks.picturebooks.mine.weight

interface OnQuestionBankSelectListener {
    fun onSelectResult(result: Int)
}
