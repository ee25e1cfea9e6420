package com.ks.newrecord.ui

import android.os.Bundle

import com.ks.newrecord.config.CameraCustomConfig
import com.ks.recordvideo.R

/**
 * Only the layout differs from RecordUIFragment.
 */
class RecordUIFragmentCustom : RecordUIFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_record_with_ui
    }


    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment RecordUIFragmentCustom.
         */
        @JvmStatic
        fun newInstance(customConfig: CameraCustomConfig): RecordUIFragmentCustom {
            // The config must be Serializable for putSerializable; the "KEY_ARGUMENT" key has to
            // match whatever the base fragment reads from its arguments.
            return RecordUIFragmentCustom().apply {
                arguments = Bundle().apply {
                    putSerializable("KEY_ARGUMENT", customConfig)
                }
            }
        }
    }

}
