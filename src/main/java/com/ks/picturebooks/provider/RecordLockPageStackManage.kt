/*
 * Keeps one process-wide, insertion-ordered set of page names in a companion object. Any caller
 * can record a page with pushStack, drop it with popStack, and ask with isExist whether any named
 * page is recorded. Null names are ignored throughout.
 */
package com.ks.picturebooks.provider

/**
 * 记录弹窗页面栈管理
 */
class RecordLockPageStackManage {

    companion object {

        /**
         * Because this is a set, pushing the same name twice keeps one entry, and a single pop
         * removes it.
         */
        private var stackPages: LinkedHashSet<String> ?= null

        /**
         * 入栈
         */
        fun pushStack(pageName: String?) {
            if (stackPages == null) {
                stackPages = LinkedHashSet()
            }

            pageName?.apply {
                stackPages?.add(this)
            }
        }

        /**
         * 出栈
         */
        fun popStack(pageName: String?) {
            pageName?.apply {
                stackPages?.remove(this)
            }

            stackPages?.apply {
                if (isNotEmpty() && size == 0) {
                    stackPages = null
                }
            }
        }

        /**
         * 指定的页面是否存在于栈列表汇中
         */
        fun isExist(vararg pageNames: String?): Boolean {
            stackPages?.apply {
                if (pageNames.isNotEmpty() && isNotEmpty()) {
                    // Returns true on the first match; no arguments or no recorded pages give
                    // false.
                    for(stackPageName in this) {
                        for (pageName in pageNames) {
                            if (pageName == stackPageName) {
                                return true
                            }
                        }
                    }
                }
            }

            return false
        }
    }
}
