/*
 * Answer callback for QuestionBankVerifyAdapter; when isDecade returns false, that adapter applies
 * its fast-click check.
 */
package com.ks.picturebooks.mine.weight

interface OnQuestionBankVerifySelectListener {
    fun onSelectResult(result: Int)
    fun isDecade(): Boolean
}
