package com.ks.picturebooks.login.ui

import java.io.Serializable

/**
 * 激活或登录
 * */
enum class LOGIN_WAY:Serializable{
    ACTIVATE,//激活
    LOGIN//登录
}
