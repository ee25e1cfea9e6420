package com.ks.component.videoplayer.entity

/**
 * 解码方案：id、内核类的全名（需有公开的无参构造）、描述。
 */
class DecoderPlan(val idNumber: Int, val classPath: String, val desc: String)
