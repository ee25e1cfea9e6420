/*
 * Turns a saved page-data string into an update for the list screen. The string is used if it has
 * text; otherwise a built-in JSON page is used. Either one is parsed into MainData, has hasNext
 * set to false, and is posted to the view model's mListData LiveData, wrapped in a BaseUiModel.
 * That LiveData is the only state it touches. When it is null, nothing is parsed or posted.
 */
package com.ks.picturebooks.listui.viewmodel

import android.util.Log
import com.ks.frame.mvvm.BaseViewModel
import com.ks.picturebooks.listui.bean.MainData

// Posts the previously saved page data, or the built-in default page when nothing was saved.
internal class DefaultDataSaver(
    private val viewModel: ListFrgViewModel
) {
    /**
     * Both branches parse, clear hasNext and post in the same way; they differ only in which text
     * is parsed. postValue hands the value to the main thread later, so several quick calls may
     * leave observers seeing only the last value posted.
     */
    suspend operator fun invoke(it: String?) {
        // Only null and the empty string pick the default page. A blank string such as "  " is not
        // empty, so it goes to the else branch and is parsed as saved text.
        if (it == null || it.isEmpty()) {
            Log.e("save", "保存数据了 默认")
            // Inside this lambda, it names the LiveData and hides the string parameter, so code
            // added here cannot reach the saved text through it. When mListData is null, the
            // default page is never parsed.
            viewModel.mListData?.let {
                // The built-in page is a pageList of cards. Each card has a cardId, componentType,
                // dataSource and items, and each item's router names a target page and its params.
                // The page ends with hasNext false and pageNo 1. parse may give null, and the safe
                // calls below pass that through.
                val data = MainData.parse("{\"pageList\":[{\"cardId\":9,\"componentType\":7,\"dataSource\":1,\"style\":{\"ipState\":3},\"items\":[{\"name\":\"字卡翻翻看\",\"coverUrl\":\"https://cdn-image-01.storypark.example/image/6f981dd2-560b-4f52-9d7d-4fa1bee89f3c_info_w=111_h=111_s=5937.png\",\"router\":{\"params\":{\"url\":\"http://gm.storypark.example/turnover/\"},\"page\":\"Web\",\"source\":\"api\",\"needLogin\":false}},{\"name\":\"词语消消乐\",\"coverUrl\":\"https://cdn-image-01.storypark.example/image/09070d4b-7e42-46af-b3bd-1d28f8b5d317_info_w=111_h=111_s=5191.png\",\"router\":{\"params\":{\"url\":\"http://gweixin.storyhouse.example/frequent/eliminationBubble/gtest/loading\"},\"page\":\"Web\",\"source\":\"api\",\"needLogin\":false}},{\"name\":\"小小识字园\",\"coverUrl\":\"https://cdn-image-01.storypark.example/image/2aa127e4-acfe-4e02-9129-2ccb9f995eae_info_w=111_h=111_s=3371.png\",\"router\":{\"params\":{\"url\":\"http://gm.storypark.example/learn-words/\"},\"page\":\"Web\",\"source\":\"api\",\"needLogin\":false}}]},{\"cardId\":11,\"title\":\"最近在听\",\"componentType\":1,\"dataSource\":2,\"items\":[]},{\"cardId\":14,\"componentType\":4,\"dataSource\":1,\"items\":[{\"coverUrl\":\"https://cdn.storybox.example/kstory/ablum/image/c32b4565-08e4-4a2a-b12c-4b13c394749e_info_w=690_h=784_s=502790.png\",\"router\":{\"params\":{\"albumId\":976736681},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}}]},{\"cardId\":15,\"title\":\"绘本推荐\",\"componentType\":1,\"dataSource\":1,\"items\":[{\"name\":\"小驴托托系列\",\"coverUrl\":\"https://cdn.storybox.example/kstory/story/image/3e4a4c9d-da00-4f94-8478-bd6ea1a939a0.jpg\",\"router\":{\"params\":{\"albumId\":588770669},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}},{\"name\":\"安吉莉娜\",\"coverUrl\":\"https://cdn.storybox.example/kstory/story/image/8bf6fc64-c1ca-4a3a-8d3c-ff3b5e466654.jpg\",\"router\":{\"params\":{\"albumId\":813313108},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}},{\"name\":\"大脚丫\",\"coverUrl\":\"https://cdn.storybox.example/kstory/story/image/ddd7b4c0-7cf9-46a7-98d3-3d60b4309425.jpg\",\"router\":{\"params\":{\"albumId\":730160430},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}},{\"name\":\"好厉害的车\",\"coverUrl\":\"https://cdn.storybox.example/kstory/story/image/f4ff4a2f-4a89-4c5d-8a84-87f658f329c0.jpg\",\"router\":{\"params\":{\"albumId\":329863615},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}}]},{\"cardId\":25,\"title\":\"习惯养成\",\"componentType\":1,\"dataSource\":1,\"items\":[{\"name\":\"不洗手的战争\",\"coverUrl\":\"https://cdn.storybox.example/kstory/story/image/562e3028-5e4f-4f6c-b263-ad7bf7aa2c52.jpg\",\"router\":{\"params\":{\"albumId\":247231171},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}},{\"name\":\"放屁的秘密系列\",\"coverUrl\":\"https://cdn.storybox.example/kstory/story/image/b1e55c95-4c75-4086-8cf0-02e8499b57b6.jpg\",\"router\":{\"params\":{\"albumId\":1054764374},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}},{\"name\":\"拖拖拉拉国\",\"coverUrl\":\"https://cdn.storybox.example/kstory/ablum/image/38125794-ae3f-427d-ba1e-fce039d43d87.png\",\"router\":{\"params\":{\"albumId\":896656401},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}},{\"name\":\"宫西达也恐龙系列\",\"coverUrl\":\"https://cdn.storybox.example/kstory/story/image/c9027f4a-6d45-41c4-b16e-f3f3ac84d9f0.jpg\",\"rightUpLabel\":1,\"router\":{\"params\":{\"albumId\":629111298},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}}]},{\"cardId\":26,\"componentType\":4,\"dataSource\":1,\"items\":[{\"coverUrl\":\"https://cdn.storybox.example/kstory/story/image/story-100085-450-450.png\",\"router\":{\"params\":{\"albumId\":491280335},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}}]},{\"cardId\":27,\"title\":\"睡前陪伴\",\"componentType\":3,\"dataSource\":1,\"items\":[{\"name\":\"你是我的小天使\",\"coverUrl\":\"https://cdn.storybox.example/kstory/ablum/image/d44d8030-4448-4011-a5ea-555b10e30ebb.png\",\"router\":{\"params\":{\"albumId\":379813643},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}},{\"name\":\"故事叔叔·小睡仙\",\"coverUrl\":\"https://cdn.storybox.example/kstory/ablum/image/12a1415b-2e05-4e0d-b006-648707653019_info_w=564_h=394_s=58621.jpg\",\"router\":{\"params\":{\"albumId\":812190451},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}}]},{\"cardId\":29,\"componentType\":1,\"dataSource\":1,\"items\":[{\"name\":\"不睡觉世界冠军\",\"coverUrl\":\"https://cdn.storybox.example/kstory/story/image/story-100036-450-450.png\",\"router\":{\"params\":{\"audioId\":701112527,\"albumId\":841480521},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}},{\"name\":\"小兔子睡不着\",\"coverUrl\":\"https://cdn.storybox.example/kstory/story/image/2f50b01a-e0ca-479a-874a-d9c9c63f1915.png\",\"router\":{\"params\":{\"albumId\":834989482},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}},{\"name\":\"月亮精灵\",\"coverUrl\":\"https://cdn.storybox.example/kstory/ablum/image/ae4c331d-5acc-4052-ad48-9d95c89e5999_info_w=450&h=450.PNG\",\"router\":{\"params\":{\"albumId\":501432613},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}},{\"name\":\"花园小象波米诺\",\"coverUrl\":\"https://cdn.storybox.example/kstory/story/image/8eff4ab2-f12e-4034-b82f-234cf0e4b20d.jpg\",\"router\":{\"params\":{\"albumId\":1006409132},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}}]}],\"hasNext\":false,\"pageNo\":1}")
                // The literal already has hasNext false; setting it again keeps this branch under
                // the same rule as the saved-text branch.
                data?.hasNext = false
                // A null parse result is still posted, as a BaseUiModel whose data is null, so
                // observers must handle a model with no data.
                it.postValue(BaseViewModel.BaseUiModel<MainData>(data = data))
            }
        } else {
            Log.e("save", "保存数据了 上次")
            // The lambda parameter is named liveData so that it still means the saved string
            // passed to parse below.
            viewModel.mListData?.let { liveData ->
                val data = MainData.parse(it)
                // Saved text may carry hasNext true. It is cleared here so the posted page never
                // reports a further page.
                data?.hasNext = false
                liveData.postValue(BaseViewModel.BaseUiModel<MainData>(data = data))
            }
        }
    }
}
