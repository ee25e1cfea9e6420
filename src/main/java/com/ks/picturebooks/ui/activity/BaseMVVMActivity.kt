package com.ks.picturebooks.ui.activity

import com.ks.picturebooks.base.ui.AbsActivity

/** 首页 MainActivity 的基类，即 AbsActivity */
typealias BaseMVVMActivity<VM> = AbsActivity<VM>
