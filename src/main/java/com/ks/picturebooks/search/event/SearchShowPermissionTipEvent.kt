package com.ks.picturebooks.search.event

//显示语音权限提示
class SearchShowPermissionTipEvent
