/*
 * Calls the view models and repositories behind the album, picture-book and main pages directly,
 * without their screens, against the stub backend set up in setUp. View-model calls are wrapped by
 * after, which observes a LiveData and waits for a fresh post. Repository suspend functions are
 * driven through NetTestSupport.await, which supplies a Continuation. The main-data test first
 * logs in through a real MainActivity2 so the calls run with a user.
 */
package com.ks.picturebooks.listui;

import static com.ks.component.network.NetTestSupport.await;
import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.loginjg.core.supplier.JGLoginSupplier;
import com.ks.component.network.NetTestSupport;
import com.ks.frame.net.bean.KsResult;
import com.ks.picturebooks.listui.repository.HomeRepository;
import com.ks.picturebooks.listui.repository.MainRepository;
import com.ks.picturebooks.listui.viewmodel.AlbumDetailViewModel;
import com.ks.picturebooks.listui.viewmodel.PictureBookViewModelImpl;
import com.ks.picturebooks.ui.activity.MainActivity2;
import com.ks.stubserver.StubServer;

import java.util.List;

import kotlin.coroutines.Continuation;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The album, picture-book and main data the pages ask for, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardDataApisTest {

    @Rule
    public NetTestSupport net = new NetTestSupport();

    /**
     * Kept from setUp so mainData can read the SMS code the backend issued.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = LoginTestSupport.backend();
    }

    /** What the view model posts after the call. */
    private static <T> T after(LiveData<T> data, Runnable call) throws InterruptedException {
        List<T> posted = new CopyOnWriteArrayList<>();
        // observeForever needs no lifecycle owner, so view models can be watched without a page.
        data.observeForever(posted::add);
        // Because the count is taken after subscribing, any value replayed at once is skipped, and
        // the wait below only ends on a post made after call runs.
        int before = posted.size(); // a LiveData hands its last value to a new observer
        call.run();
        idleUntil(() -> posted.size() > before);
        // The newest post is returned; earlier posts from the same call are passed over.
        return posted.get(posted.size() - 1);
    }

    @Test
    public void albumAndPictureBookData() throws Exception {
        AlbumDetailViewModel album = new AlbumDetailViewModel();
        assertEquals("Little Cloud Stories",
                after(album.getAlbumDetailLiveData(), () -> album.queryAlbumDetail("101")).getDataInfo().getAlbumName());
        assertTrue(after(album.getAlbumIntroLiveData(), () -> album.queryAlbumIntro("101")).getSuccess());
        // Favourite status reads 0 before the change and 1 after it, so the query and the change
        // must run in this order.
        assertEquals(Integer.valueOf(0),
                after(album.getFavoriteStatusLiveData(), () -> album.queryFavoriteStatus("101", "audio")).getFavoriteStatus());
        assertEquals(Integer.valueOf(1),
                after(album.getFavoriteChangeLiveData(), () -> album.changeFavoriteStatus("101", "audio")).getFavoriteStatus());
        // An unknown album id still produces a post, with its success flag false.
        assertFalse(after(album.getAlbumDetailLiveData(), () -> album.queryAlbumDetail("999")).getSuccess());

        PictureBookViewModelImpl book = new PictureBookViewModelImpl();
        assertFalse(after(book.getPictureBookLiveData(), () -> book.getPictureBookList("3001")).getData().getItems().isEmpty());
        assertFalse(after(book.getContentLiveData(), () -> book.getPictureBookIntro("3001")).getData().getTitle().isEmpty());
        assertEquals(Integer.valueOf(0),
                after(book.getFavoriteStatusLiveData(), () -> book.queryFavoriteStatus("104", "picture")).getFavoriteStatus());
        // Only checks that a count came back; any non-negative value passes.
        assertTrue(after(book.getStoryLetters(), () -> book.getWordCardList("3001")).getCount() >= 0);
        // The raw Continuation cast lets the lambda call the Kotlin suspend signature of
        // uploadHistory.
        KsResult<?> saved = await((scope, c) -> HomeRepository.INSTANCE.uploadHistory("3001", 5, 10, (Continuation) c));
        assertTrue(saved.isOk());
    }

    @Test
    public void mainData() throws Exception {
        LoginTestSupport.initLogin(List.of(new JGLoginSupplier()));
        FragmentActivity page = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // The login needs a hosting FragmentActivity, and the SMS code for the number is read from
        // the server kept in setUp.
        LoginTestSupport.login(page, "13800000520", LoginTestSupport.smsCode(server, "13800000520"));
        MainRepository main = new MainRepository();
        // Each call must come back as KsResult.Success, and the app-start upload must report isOk.
        assertTrue(await((scope, c) -> main.getUserInfo((Continuation) c)) instanceof KsResult.Success);
        assertTrue(await((scope, c) -> main.queryDubbingConfig((Continuation) c)) instanceof KsResult.Success);
        assertTrue(((KsResult<?>) await((scope, c) -> main.uploadAppStart((Continuation) c))).isOk());
        assertTrue(await((scope, c) -> main.checkDownloadWordVoice((Continuation) c)) instanceof KsResult.Success);
    }
}
