package com.ks.picturebooks.ui.activity;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Display;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.network.NetTestSupport;
import com.ks.frame.image.GlideLoader;
import com.ks.frame.imageload.ImageLoaderConfig;
import com.ks.frame.imageload.KsLoader;
import com.ks.frame.imageload.LoaderEnum;
import com.ks.picturebooks.R;
import com.ks.picturebooks.router.KsRouterHelper;
import com.ks.picturebooks.router.KsRouterHelperTest;
import com.ks.picturebooks.widget.pb.PBFlipView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The album detail page and the picture-book reader, started through KsRouterHelper, with the backend stand-in's data. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ks.picturebooks.ui.activity") // its own sandbox: ARouter is set up once per sandbox
public class PictureBookPagesTest {

    @Rule
    public NetTestSupport net = new NetTestSupport();

    @Before
    public void setUp() {
        KsRouterHelperTest.initRouter();
        LoginTestSupport.backend();
        // as the app's start sets up its image loader
        KsLoader.INSTANCE.init(RuntimeEnvironment.getApplication(),
                new ImageLoaderConfig.Builder().addImageLodaer(LoaderEnum.GLIDE, new GlideLoader()).build());
        KsLoader.INSTANCE.switchLoad(LoaderEnum.GLIDE);
        // a display with one mode, as a device has (the reader asks for the fastest)
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, new Display.Mode(480, 800, 60f));
        // every page's sound lasts one second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static <T extends Activity> T started(Class<T> type) throws InterruptedException {
        // ARouter starts the page from its interceptor thread through the main looper
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void readerShowsPagesPlaysThemAndTurns() throws Exception {
        KsRouterHelper.INSTANCE.toPictureBook("3001", "The Paper Boat");
        PictureBookActivity reader = started(PictureBookActivity.class);
        PBFlipView flip = reader.findViewById(R.id.flip_view);
        RecyclerView strip = reader.findViewById(R.id.recycleView);
        idleUntil(() -> flip.getPageCount() > 0);
        // three pages and the end page, in the flipper and in the thumbnail strip
        assertEquals(4, flip.getPageCount());
        assertEquals(4, strip.getAdapter().getItemCount());
        assertEquals("A child folds a paper boat.", ((TextView) flip.findViewById(R.id.tv_text)).getText().toString());
        assertEquals("1/4", ((TextView) reader.findViewById(R.id.tv_num)).getText().toString());
        // the page's sound ends after a second (before the 3 s without sound): the next page
        idle(1500);
        assertEquals(1, flip.getCurrentPage());
        assertEquals("The boat sits on the water.", ((TextView) flip.findViewById(R.id.tv_text)).getText().toString());
        // a thumbnail tap flips to its page
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, flip.getCurrentPage());
        assertEquals("3/4", ((TextView) reader.findViewById(R.id.tv_num)).getText().toString());
        // the last page's sound turns to the end page, where the book stops
        idle(1500);
        assertEquals(3, flip.getCurrentPage());
        idle(5000);
        assertEquals(3, flip.getCurrentPage());
    }
}
