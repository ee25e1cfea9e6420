package com.ks.frame.net.bean

/**
 * 服务器 返回码封装，根据实际情况需要灵活调整
 */
data class KsResponse<out T>(val code: Int?,
                             val message: String? = "", //错误性文本信息
                             val data: T? = null,


                             val fail: Boolean? = false, //服务工作状态码 失败
                             val success: Boolean? = false, //服务工作状态码 成功

                             val errcode: Int?, //服务接口状态码
                             val errmsg: String? = "",
                             val result: T? = null
                             //返回的结果
)
