/*
 * Drives the album video page end to end under Robolectric. Each test routes to
 * VideoPlayerActivity through KsRouterHelper.toVideoPlayer, builds the activity from the intent
 * the router started, and waits until the view model reports a playing video. setUp arms the
 * router, starts as a guest, starts the stub server and registers 60-second media for videos 2001
 * and 2002 with PlayerHarness, so the player can load their URLs. Play history and favourites are
 * read back through VideoRepository against the same server. Network failures come from pointing
 * GlobalUrlManager's domain at a just-freed port, and the server's port is restored before each
 * retry.
 */
package com.ks.picturebook.module_video;

import static com.ks.component.network.NetTestSupport.await;
import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.loginjg.core.supplier.JGLoginSupplier;
import com.ks.frame.base.ActivityLifeCallback;
import com.ks.frame.interceptor.manager.GlobalUrlManager;
import com.ks.picturebooks.login.provider.LoginHolder;
import com.ks.component.network.NetTestSupport;
import com.ks.component.videoplayer.PlayerHarness;
import com.ks.frame.net.bean.KsResult;
import com.ks.frame.urirouter.KsUriRouter;
import com.ks.frame.urirouter.KsUriRouterTest;
import com.ks.frame.urirouter.constants.KsUriConstants;
import com.ks.frame.urirouter.core.UriRequest;
import com.ks.module_distribution.DistributionModule;
import com.ks.picturebooks.ProcessPerTest;
import com.ks.picturebook.module_video.data.FavoriteBean;
import com.ks.picturebook.module_video.data.VideoHistoryBean;
import com.ks.picturebook.module_video.data.VideoRepository;
import com.ks.picturebook.module_video.model.VideoVo;
import com.ks.picturebook.module_video.ui.activity.VideoPlayerActivity;
import com.ks.picturebook.module_video.ui.viewmodel.VideoPlayerViewModel;
import com.ks.picturebooks.router.KsRouterHelper;
import com.ks.picturebooks.router.KsRouterHelperTest;
import com.ks.stubserver.StubServer;

import java.net.ServerSocket;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The album video page as the app opens it (KsRouterHelper.toVideoPlayer), on the backend stand-in's album 103. */
@RunWith(ProcessPerTest.class) // a stand-in of its own for each test: a page's last progress upload lands in its own test
@Config(instrumentedPackages = "com.ks.picturebook.module_video")
public class VideoPlayerActivityTest {
    /**
     * The rule's await and idleUntil helpers are what every test uses to wait for asynchronous
     * results.
     */
    @Rule
    public NetTestSupport net = new NetTestSupport();
    private StubServer server;
    /**
     * Set by open, or directly by tests that open the page their own way. The helpers playing,
     * seekBar, list and tipDialog all read the activity through it, so they are valid only after a
     * page is built.
     */
    private ActivityController<VideoPlayerActivity> page;
    /**
     * The activity-scoped VideoPlayerViewModel, fetched from the page's own ViewModelProvider.
     */
    private VideoPlayerViewModel vm;

    @Before
    public void setUp() throws Exception {
        // The router must be ready before any toVideoPlayer call, because open reads the intent
        // that the call starts.
        KsRouterHelperTest.initRouter();
        // Null logs out, so each test starts as a guest; the favourite test logs in on its own.
        LoginHolder.INSTANCE.login(null);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifeCallback());
        // Its port feeds url() and the domain restored after the network-failure tests.
        server = LoginTestSupport.backend();
        // Both videos of album 103 become 60 000 ms media at the URLs the server authorizes. The
        // first test's 57 s idle relies on this length.
        for (String id : new String[]{"2001", "2002"}) PlayerHarness.addMedia(url(id), 60_000);
    }

    private String url(String videoId) {
        return "http://127.0.0.1:" + server.port() + "/media/video-" + videoId + ".wav";
    }

    /**
     * Routes as the app does, then builds the activity from the intent recorded on Robolectric's
     * shadow application. It blocks until playing() reports a video; the content id chooses which
     * video the page opens.
     */
    private void open(String contentId) throws InterruptedException {
        KsRouterHelper.INSTANCE.toVideoPlayer("103", contentId);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        page = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        vm = new ViewModelProvider(page.get()).get(VideoPlayerViewModel.class);
        idleUntil(() -> playing() != null);
    }

    /**
     * Returns the id held in the view model's current-play slot only while the page's state type
     * is 3. Any other state, or no state, yields null, so a wait on playing() passes only once the
     * page reaches that state.
     */
    private String playing() {
        VideoVo vo = page.get().getMState() != null && page.get().getMState().getMStateType() == 3 ? vm.getMCurrSetPlayVideo().getValue() : null;
        return vo == null ? null : vo.getVideoInfoBean().getContentVo().getId();
    }

    /**
     * The tests read its progress in milliseconds: they compare it with 3000 and divide it by 1000
     * to get seconds.
     */
    private SeekBar seekBar() {
        return page.get().findViewById(R.id.seek_bar);
    }

    /** The stand-in's latest play in album 103: video 2002 at 3 s (the guest's history is kept for the run). */
    private void playedBefore() throws Exception {
        // Records 2002 at 3 of its 60 seconds, so open("2002") should resume near 3 s. await
        // blocks until the repository's callback fires.
        await((scope, c) -> new VideoRepository().uploadHistory("103", "2002", 3, 60, c));
    }

    @Test
    public void thePlaylistLoadsTheHistoryItemPlaysFromItsSavedTimeAndTheNextFollowsWrapping() throws Exception {
        playedBefore();
        open("2002");
        assertEquals("2002", playing());
        // The authorization for 2002 carries exactly the URL registered in setUp, so playback uses
        // the prepared media.
        assertEquals(url("2002"), vm.getMCurrSetPlayVideo().getValue().getAuthorizationBean().getResourceUrl());
        // Progress must reach the saved 3 s and still be under 6 s when checked.
        idleUntil(() -> seekBar().getProgress() >= 3000);
        assertTrue(String.valueOf(seekBar().getProgress()), seekBar().getProgress() < 6000);
        // 2002 is the album's last: on completion the first follows (its URL comes over HTTP meanwhile)
        PlayerHarness.idle(57_000);
        // Starting from about 3 s, advancing 57 s takes 2002 past its 60 s end. The wait then
        // covers the HTTP fetch of 2001's URL.
        idleUntil(() -> "2001".equals(playing()));
        assertEquals("2001", playing());
    }

    private RecyclerView list() {
        return (RecyclerView) ((ViewGroup) page.get().findViewById(R.id.fr_play_list)).getChildAt(0);
    }

    @Test
    public void tappingAnotherPlaylistItemSwitchesTheVideoAndHighlightsIt() throws Exception {
        playedBefore();
        open("2002");
        // Waits for a bound view holder at position 0, because the tap goes through the row's
        // view.
        idleUntil(() -> list() != null && list().findViewHolderForAdapterPosition(0) != null);
        // Position 0 is 2001, the album's first video.
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        idleUntil(() -> "2001".equals(playing()));
        // A short player idle lets the rows rebind their highlight after the switch.
        PlayerHarness.idle(100);
        // Only the playing row's bg view has a background: position 0 now, while position 1 (2002)
        // is cleared.
        assertNotNull(list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bg).getBackground());
        assertNull(list().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bg).getBackground());
    }

    @Test
    public void playingSwitchesToFullScreenWithGestureAndLockCoversAndBack() throws Exception {
        playedBefore();
        open("2002");
        // With no interaction, 13 s of playback takes the page into full screen by itself.
        PlayerHarness.idle(13_000);
        assertTrue(page.get().getMIsInFullScreenState());
        assertFalse(page.get().findViewById(R.id.progress_circular).isShown()); // playing: no spinner
        ImageView lock = page.get().findViewById(R.id.im_lock);
        assertNotNull(page.get().findViewById(R.id.cover_player_gesture_operation_volume_box));
        // One tap both locks the page and selects the lock view.
        lock.performClick();
        PlayerHarness.idle(100);
        assertTrue(page.get().isLockScreen() && lock.isSelected());
        PlayerHarness.idle(5_000);
        // After 5 s more, the lock's parent is hidden, and the lock view stays in place.
        assertEquals(View.INVISIBLE, ((View) lock.getParent()).getVisibility());
        // back: unlocks first, then leaves full screen
        page.get().onBackPressed();
        PlayerHarness.idle(100);
        assertFalse(page.get().isLockScreen());
        // The second back leaves full screen. The lock view is then gone from the hierarchy, so
        // the cover is removed rather than hidden.
        page.get().onBackPressed();
        PlayerHarness.idle(500);
        assertFalse(page.get().getMIsInFullScreenState());
        assertNull(page.get().findViewById(R.id.im_lock));
        assertFalse(page.get().findViewById(R.id.progress_circular).isShown());
    }

    @Test
    public void loggedInTheFavouriteTogglesAtTheServerAndLoggedOutItOpensLogin() throws Exception {
        LoginTestSupport.initLogin(List.of(new JGLoginSupplier()));
        // A plain FragmentActivity hosts the login. The SMS code for the same number is read from
        // the stub server, and the result's data becomes the logged-in user.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoginHolder.INSTANCE.login(LoginTestSupport.login(host, "13800000601", LoginTestSupport.smsCode(server, "13800000601")).data);
        playedBefore();
        open("2002");
        View like = page.get().findViewById(R.id.like_state);
        like.performClick();
        // The like view's selected state follows the server's reply. favourite() then reads the
        // status from the server: 1 after the first tap, 0 after the second.
        idleUntil(like::isSelected);
        assertEquals(1, favourite());
        like.performClick();
        idleUntil(() -> !like.isSelected());
        assertEquals(0, favourite());

        // Logs out while the page stays open. The next tap must then add the login dialog fragment
        // instead of toggling.
        LoginHolder.INSTANCE.login(null);
        like.performClick();
        PlayerHarness.idle(500);
        assertNotNull(page.get().getSupportFragmentManager().findFragmentByTag("LoginDialogFragment"));
    }

    private int favourite() throws Exception {
        // The cast assumes a Success result; any other result throws ClassCastException and fails
        // the test.
        KsResult<FavoriteBean> status = await((scope, c) -> new VideoRepository().favoriteStatus("103", c));
        return ((KsResult.Success<FavoriteBean>) status).getData().getStatus();
    }

    @Test
    public void aNetworkErrorShowsTheRetryDialogAndRetryPlays() throws Exception {
        int closed;
        // Binds a free port and closes it at once, so connections to it are refused. Pointing the
        // global domain there makes every API request fail.
        try (ServerSocket socket = new ServerSocket(0)) { closed = socket.getLocalPort(); }
        GlobalUrlManager.Companion.getInstance().setGlobalDomain("http://127.0.0.1:" + closed + "/");
        // Builds the page by hand, because open() would wait for playback that cannot start here.
        KsRouterHelper.INSTANCE.toVideoPlayer("103", "2001");
        page = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        vm = new ViewModelProvider(page.get()).get(VideoPlayerViewModel.class);
        // The failure surfaces as the common tip dialog, and its content text is compared with the
        // exact string the page shows.
        idleUntil(() -> tipDialog() != null);
        View tip = tipDialog().requireView();
        assertEquals("网络走丢了，请检查网络设置", ((TextView) tip.findViewById(com.ks.picturebooks.login.R.id.tv_tip_content)).getText().toString());
        // Restored before the retry tap; otherwise the retried requests would fail again.
        GlobalUrlManager.Companion.getInstance().setGlobalDomain("http://127.0.0.1:" + server.port() + "/");
        // Here the left button is the retry, and afterwards the tip dialog must be gone.
        tip.findViewById(com.ks.picturebooks.login.R.id.tv_left_btn).performClick();
        idleUntil(() -> playing() != null);
        assertNotNull(playing());
        assertNull(tipDialog());
    }

    private Fragment tipDialog() {
        // Null when no CommonTipDialogFragment is attached. Tests use this to wait for the dialog
        // to appear or to go away.
        return page.get().getSupportFragmentManager().findFragmentByTag("CommonTipDialogFragment");
    }

    @Test
    public void anAuthorizationErrorWhileSwitchingOffersACancelAndARetryThatPlaysTheVideo() throws Exception {
        playedBefore();
        open("2002");
        // The playlist is bound while the server is still reachable, so only the switch's requests
        // hit the dead port.
        idleUntil(() -> list() != null && list().findViewHolderForAdapterPosition(0) != null);
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) { closed = socket.getLocalPort(); }
        GlobalUrlManager.Companion.getInstance().setGlobalDomain("http://127.0.0.1:" + closed + "/");
        // Switching to 2001 needs a fresh authorization, which fails and raises the tip dialog.
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        idleUntil(() -> tipDialog() != null);
        tipDialog().requireView().findViewById(com.ks.picturebooks.login.R.id.tv_right_btn).performClick(); // cancel
        idleUntil(() -> tipDialog() == null);
        assertNull(tipDialog());
        list().findViewHolderForAdapterPosition(1).itemView.performClick(); // 2002 again, its URL kept
        idleUntil(() -> "2002".equals(playing()));
        // 2001 still has no URL, so switching to it fails again and the dialog returns.
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        idleUntil(() -> tipDialog() != null);
        // Restored before the retry, so the retried authorization returns 2001's media URL, as
        // checked below.
        GlobalUrlManager.Companion.getInstance().setGlobalDomain("http://127.0.0.1:" + server.port() + "/");
        tipDialog().requireView().findViewById(com.ks.picturebooks.login.R.id.tv_left_btn).performClick(); // retry
        idleUntil(() -> "2001".equals(playing()));
        assertEquals(url("2001"), vm.getMCurrSetPlayVideo().getValue().getAuthorizationBean().getResourceUrl());
        assertNull(tipDialog());
    }

    @Test
    public void pausingUploadsThePlayedSecondsToPlayHistory() throws Exception {
        playedBefore();
        open("2002");
        // From the 3 s resume, 4 s more of playback gives at least 6 s. For example, progress 7200
        // gives 7 after integer division.
        PlayerHarness.idle(4_000);
        int seconds = seekBar().getProgress() / 1000;
        assertTrue(seconds >= 6);
        // Pausing the activity sends the progress upload. The wait polls the server's history
        // until its play time equals the seconds read before the pause.
        page.pause();
        idleUntil(() -> played().getPlayTime() == seconds);
        assertEquals("2002", played().getContentId());
        assertEquals(seconds, played().getPlayTime());
    }

    /**
     * Fetches album 103's history with an empty content id and returns its latest play entry.
     * Checked exceptions are rethrown unchecked so the method can be called inside idleUntil's
     * lambda.
     */
    private VideoHistoryBean.Play played() {
        try {
            KsResult<VideoHistoryBean> r = await((scope, c) -> new VideoRepository().historyById("103", "", c));
            return ((KsResult.Success<VideoHistoryBean>) r).getData().getPlay();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void aMembersOnlyVideoOpensTheMineProvidersOpenMemberDialogAndDoesNotPlay() throws Exception {
        // Album 106 with no content id: the page picks video 2003, which the authorization
        // refuses.
        KsRouterHelper.INSTANCE.toVideoPlayer("106", null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        page = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        vm = new ViewModelProvider(page.get()).get(VideoPlayerViewModel.class);
        // code 6000 from the authorization endpoint
        idleUntil(() -> page.get().getSupportFragmentManager().findFragmentByTag("OpenMemberDialog") != null);
        assertNotNull(page.get().getSupportFragmentManager().findFragmentByTag("OpenMemberDialog"));
        // The refused video waits in the pending slot (the first element of its value), not in the
        // play slot, so playing() stays null.
        assertEquals("2003", vm.getMPendToPlayVideo().getValue().getFirst().getVideoInfoBean().getContentVo().getId());
        assertNull(playing());
    }

    @Test
    public void theUriRoutersVideoPlayerPageOpensThePageForItsAlbumAndVideo() throws Exception {
        KsUriRouterTest.clearRouter();
        // The URI router is cleared before DistributionModule registers its handlers.
        new DistributionModule().init(RuntimeEnvironment.getApplication(), false);
        // A native URI named VideoPlayer whose JSON params carry albumId and videoId. The handler
        // maps them to the album_id and content_id extras checked below.
        KsUriRouter.startUri(new UriRequest(RuntimeEnvironment.getApplication(),
                KsUriConstants.getNativeUri("VideoPlayer", "{\"params\":{\"albumId\":\"103\",\"videoId\":\"2002\"}}")));
        // Routing completes on the main looper. Idling it records the activity start before
        // getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("103", intent.getStringExtra("album_id"));
        assertEquals("2002", intent.getStringExtra("content_id"));
    }
}
