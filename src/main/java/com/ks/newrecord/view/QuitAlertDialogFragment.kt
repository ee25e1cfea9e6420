/*
 * Shows a confirmation dialog asking whether to stop shooting. showDialog builds a fresh instance
 * through newInstance, stores the given media list with setResultData and shows it on the
 * activity's support fragment manager under the tag "dialog". The positive button only dismisses
 * the dialog, while the negative button dismisses it and finishes the hosting activity.
 */
package com.ks.newrecord.view

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.ks.media.bean.MediaData

/**
 * A simple [DialogFragment] subclass.
 * Use the [QuitAlertDialogFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class QuitAlertDialogFragment : DialogFragment() {

    /**
     * Holds the media list handed to showDialog through setResultData.
     */
    var mFiles: List<MediaData>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(activity)
            .setTitle("确定要结束拍摄吗")
            .setMessage("确定要结束拍摄么？已拍摄的作业将不会被保存哦")
            .setOnDismissListener {
                mFiles = null
            }
            .setPositiveButton("继续拍摄") { dialog, _ ->
                dismiss()
            }.setNegativeButton("结束拍摄") { dialog, _ ->

                dismiss()
                // The activity is null once the fragment is detached, and then nothing is
                // finished.
                activity?.let {
                    it.finish()
                }
            }.create()

        return dialog
    }



    fun setResultData(da: List<MediaData>) {
        mFiles = da
    }


    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         */
        @JvmStatic
        fun newInstance() = QuitAlertDialogFragment().apply {
            arguments = Bundle()
        }

        /**
         * 显示弹出窗口
         */
        @JvmStatic
        fun showDialog(
            activity: FragmentActivity,
            files: List<MediaData>
        ) {
            val alterDialogFragment =
                newInstance()
            alterDialogFragment.setResultData(files)
            // show commits a fragment transaction, so it is meant to be called while the
            // activity's state is not yet saved.
            alterDialogFragment.show(activity.supportFragmentManager, "dialog")
        }
    }

}
