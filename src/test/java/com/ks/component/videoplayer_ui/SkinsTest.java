/*
 * Checks the video player skins as receivers on PlayerHarness's group while it plays the GOOD
 * media, which the assertions show as 10 seconds long. touch and tap send raw MotionEvents to the
 * player container. The tests cover the bottom controller's seek bar, play button and auto-hide, a
 * horizontal drag becoming a seek, one scroll event per drag step, and the complete cover shown at
 * the end and used to replay.
 */
package com.ks.component.videoplayer_ui;

import static com.ks.component.videoplayer.PlayerHarness.GOOD;
import static com.ks.component.videoplayer.PlayerHarness.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ks.component.videoplayer.PlayerHarness;
import com.ks.component.videoplayer.R;
import com.ks.component.videoplayer.event.InputMotionEvent;
import com.ks.component.videoplayer.receiver.BaseReceiver;
import com.ks.picturebook.module_video.ui.playerskin.CompleteCover;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinsTest {

    private static void touch(View target, int action, float x, float y, long downTime) {
        // Every event of one gesture reuses the same downTime, so the moves and the up belong to
        // the down that started it.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        target.dispatchTouchEvent(event);
    }

    private static void tap(View target) {
        long down = SystemClock.uptimeMillis();
        touch(target, MotionEvent.ACTION_DOWN, 100, 60, down);
        touch(target, MotionEvent.ACTION_UP, 100, 60, down);
        // Waits 700 ms after the up before the caller checks the tap's effect.
        idle(700);
    }

    @Test
    public void bottomControllerShowsPlayStateAndProgressAndHidesAfterItsDelay() {
        PlayerHarness h = new PlayerHarness();
        BottomController bottom = new BottomController(h.activity);
        h.group.addReceiver("bottom", bottom);
        h.play(GOOD);
        idle(1500);
        View cover = bottom.getView();
        SeekBar seekBar = cover.findViewById(R.id.seek_bar);
        // The seek bar's maximum is the duration in milliseconds, and 1.5 s of playback gives at
        // least 1000.
        assertEquals(10_000, seekBar.getMax());
        assertTrue(seekBar.getProgress() >= 1000);
        assertEquals("00:10", ((TextView) cover.findViewById(R.id.tv_total_time)).getText().toString());

        View playState = cover.findViewById(R.id.play_state);
        playState.performClick();
        idle(10);
        assertFalse(h.player.isPlaying());
        // The play button is selected while paused and unselected while playing.
        assertTrue(playState.isSelected());
        playState.performClick();
        idle(10);
        assertTrue(h.player.isPlaying());
        assertFalse(playState.isSelected());

        View bar = cover.findViewById(R.id.bottom_container);
        View container = h.player.mContainerComponent;
        tap(container);
        assertEquals(View.GONE, bar.getVisibility());
        tap(container);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Left untouched after being shown, the bar hides again after its delay.
        idle(5000);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void gestureCoverTurnsAHorizontalDragIntoASeek() {
        PlayerHarness h = new PlayerHarness();
        GestureCover gesture = new GestureCover(h.activity);
        h.group.addReceiver("gesture", gesture);
        h.play(GOOD);
        idle(1500);
        long before = h.player.getCurrentPosition();

        View container = h.player.mContainerComponent;
        long down = SystemClock.uptimeMillis();
        touch(container, MotionEvent.ACTION_DOWN, 50, 60, down);
        // A 200 px move to the right with almost no vertical change reads as a forward seek, so
        // the step text starts with a plus sign.
        touch(container, MotionEvent.ACTION_MOVE, 250, 62, down);
        idle(10);
        TextView step = gesture.getView().findViewById(R.id.cover_player_gesture_operation_fast_forward_text_view_step_time);
        assertTrue(step.getText().toString().startsWith("+"));
        touch(container, MotionEvent.ACTION_UP, 250, 62, down);
        idle(10);
        // The seek is applied on the up, moving playback more than 2 s ahead, and the seek box is
        // hidden.
        assertTrue(h.player.getCurrentPosition() > before + 2000);
        assertEquals(View.GONE, gesture.getView().findViewById(R.id.cover_player_gesture_operation_fast_forward_box).getVisibility());
    }

    @Test
    public void twoDragStepsBeforeTheMainThreadRunsReachTheSkinsAsTwoScrolls() {
        PlayerHarness h = new PlayerHarness();
        List<Float> scrolls = new ArrayList<>();
        h.group.addReceiver("scrolls", new BaseReceiver() {
            @Override
            public void onMotionEvent(InputMotionEvent it) {
                if (it.mEventType == -4014) scrolls.add(it.scrollDistanceX);
            }
        });
        h.play(GOOD);
        View container = h.player.mContainerComponent;
        long down = SystemClock.uptimeMillis();
        touch(container, MotionEvent.ACTION_DOWN, 50, 60, down);
        touch(container, MotionEvent.ACTION_MOVE, 150, 60, down);
        touch(container, MotionEvent.ACTION_MOVE, 170, 60, down);
        idle(10);
        // Each distance is the previous x minus the new x: 50 to 150 gives -100 and 150 to 170
        // gives -20. Two moves queued before the main thread runs arrive as two scrolls, not one
        // merged scroll.
        assertEquals(List.of(-100f, -20f), scrolls);
    }

    @Test
    public void theCompleteCoverShowsAtTheEndWhenAskedAndReplays() {
        PlayerHarness h = new PlayerHarness();
        CompleteCover complete = new CompleteCover(h.activity);
        int[] replays = new int[1];
        // The cover shows at the end only when shouldOnShow returns true.
        complete.setShouldOnShow(() -> true);
        complete.setRequestReplay(() -> {
            replays[0]++;
            return Unit.INSTANCE;
        });
        h.group.addReceiver("complete", complete);
        h.play(GOOD);
        assertEquals(View.GONE, complete.getView().getVisibility());
        // 11 s passes the 10 s end of the media.
        idle(11_000);
        assertEquals(View.VISIBLE, complete.getView().getVisibility());

        complete.getView().findViewById(com.ks.picturebook.module_video.R.id.tv_replay).performClick();
        assertEquals(1, replays[0]);
        // Replay calls requestReplay once and hides the cover again.
        assertEquals(View.GONE, complete.getView().getVisibility());
    }
}
