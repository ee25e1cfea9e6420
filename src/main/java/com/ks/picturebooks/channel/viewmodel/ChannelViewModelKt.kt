/*
 * Holds the fallback navigation JSON that emitDefaultData parses, as a compile-time constant.
 * JvmName pins the facade class name, so Java callers reach it as
 * ChannelViewModelKt.GroupInfoDefaultStr.
 */
@file:JvmName("ChannelViewModelKt")

package com.ks.picturebooks.channel.viewmodel

/**
 * One group with groupId 1 and five navigation entries, listed in the order 1, 2, 3, 5, 4. That
 * list order carries over into dataInfo. The first entry uses jumpType and jumpId and has no
 * router. The other four each have a router with a page, params and needLogin, and only the last
 * sets needLogin true.
 */
public const val GroupInfoDefaultStr = "{\"group\":{\"groupId\":1,\"navigationList\":[" +
        "{\"navigationId\":1,\"title\":\"首页资源包\",\"isShowTitle\":false,\"img\":\"https://cdn-image-01.picture-cdn.example/image/10a85f78-a12b-496e-a326-e147a21d5f2d_info_w=144_h=144_s=2459.png\",\"jumpType\":1,\"jumpId\":3}," +
        "{\"navigationId\":2,\"title\":\"精品内容\",\"isShowTitle\":true,\"img\":\"https://cdn-image-01.picture-cdn.example/image/8c3cd5a3-a51f-44b1-8a56-d6609eabbd59_info_w=120_h=120_s=5254.png\"," +
        "\"router\":{\"params\":{\"groupId\":6},\"page\":\"VIPChannel\",\"source\":\"api\",\"needLogin\":false}}," +
        "{\"navigationId\":3,\"title\":\"家长中心\",\"isShowTitle\":true,\"img\":\"https://cdn-image-01.picture-cdn.example/image/290b6812-eabc-46dd-8599-dbc86ae29e0f_info_w=120_h=120_s=7904.png\"," +
        "\"router\":{\"params\":{},\"page\":\"RNParentsCenter\",\"source\":\"api\",\"needLogin\":false}}," +
        "{\"navigationId\":5,\"title\":\"搜索\",\"isShowTitle\":true,\"img\":\"https://cdn-image-01.picture-cdn.example/image/2c7440aa-a542-4087-a44b-6bd2909229a8_info_w=120_h=120_s=7982.png\"," +
        "\"router\":{\"params\":{\"groupId\":5},\"page\":\"Search\",\"source\":\"api\",\"needLogin\":false}}," +
        "{\"navigationId\":4,\"title\":\"识字乐园\",\"isShowTitle\":true,\"img\":\"https://cdn-image-01.picture-cdn.example/image/bc01c5e4-ebd1-412b-81ef-f26b20a12ab3_info_w=165_h=165_s=9595.png\"," +
        "\"router\":{\"params\":{},\"page\":\"RNParadise\",\"source\":\"api\",\"needLogin\":true}}]}}"
