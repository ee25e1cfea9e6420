/*
 * Drives curved wheel pickers with synthetic touch gestures under Robolectric and checks the order
 * of the scroll-state and selection callbacks they report. Each test lays a picker out at its own
 * measured height. It then drags the picker with drag, which also idles the main looper until
 * settling has finished, and compares the shared events list with the exact sequence expected. The
 * date test checks that a year wheel and a month wheel share one height and that the combined date
 * appears once the month settles. The second test checks clamping at both ends of the data and a
 * minute set from code.
 */
package com.aigestudio.wheelpicker.widget.curved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelPickerTest {

    /**
     * recorder fills this list in call order; JUnit builds a new instance for each test, so every
     * test starts with it empty.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Scrolling deltas are ignored, so only state changes, as "state n", and selections, as "index
     * data", are compared.
     */
    private final AbstractWheelPicker.OnWheelChangeListener recorder = new AbstractWheelPicker.OnWheelChangeListener() {
        @Override
        public void onWheelScrolling(float deltaX, float deltaY) {
        }

        @Override
        public void onWheelSelected(int index, String data) {
            events.add(index + " " + data);
        }

        @Override
        public void onWheelScrollStateChanged(int state) {
            events.add("state " + state);
        }
    };

    /** a slow drag by dy (no fling), then the settling animation */
    private static void drag(View wheel, float dy, boolean pause) {
        long t = SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        // With pause, the last move repeats the same position 990 ms after down and the up follows
        // 10 ms later, so the finger is still when released; without it the whole gesture lasts 40
        // ms, fast enough to fling.
        long up = pause ? t + 1000 : t + 40;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, up - 10, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, up, MotionEvent.ACTION_UP, 10, y + dy, 0));
        // Five seconds of looper time let any fling and the settling animation run out before the
        // caller checks events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static void layout(View view) {
        // Width may be at most 1000 px and height is unconstrained, so the picker chooses its own
        // height, which the test then divides into rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Test
    public void datePickerLaysOutItsWheelsAndReportsTheDateScrolledTo() {
        OnlyYearMonthWheelDatePicker picker = new OnlyYearMonthWheelDatePicker(RuntimeEnvironment.getApplication());
        picker.setCurrentDate(2020, 3, 1);
        picker.setOnWheelChangeListener(recorder);
        layout(picker);
        WheelYearPicker year = (WheelYearPicker) picker.getChildAt(0);
        WheelMonthPicker month = (WheelMonthPicker) picker.getChildAt(1);
        // Treats the measured height as five rows; the drags below are sized in these rows.
        int itemHeight = year.getMeasuredHeight() / 5;
        assertEquals(year.getMeasuredHeight(), month.getMeasuredHeight());
        assertTrue(itemHeight > 0 && year.getWidth() > 0 && month.getWidth() > 0);
        // Draws the year wheel once onto a bitmap of its own size before any gesture.
        year.draw(new Canvas(Bitmap.createBitmap(year.getWidth(), year.getHeight(), Bitmap.Config.ARGB_8888)));

        // Pulling the year up 0.8 of a row settles on the next item, 2020 to 2021; pulling the
        // month up 2.2 rows moves it two items, 3 to 5.
        drag(year, -itemHeight * 0.8f, true);
        drag(month, -itemHeight * 2.2f, true);
        // Only the date picker's combined selection appears, with index -1 and the date from both
        // wheels, and only after the month settles; the year drag reports state changes alone.
        assertEquals(List.of("state 1", "state 2", "state 0", "state 1", "state 2", "-1 2021-05", "state 0"), events);
        // The year wheel's current label confirms the settled year.
        assertEquals("2021年", year.currentItemContent(52));
    }

    @Test
    public void flingStopsOnAnItemWithinTheDataAndScrollingToAMinuteLandsOnIt() {
        WheelNumPicker num = new WheelNumPicker(RuntimeEnvironment.getApplication());
        num.setOnWheelChangeListener(recorder);
        layout(num);
        // A fast pull down by a whole wheel height flings toward the start, and the wheel stops on
        // the first item, index 0 with data "1".
        drag(num, num.getHeight(), false);
        // A slow pull up by fifty heights overshoots the data by far and settles on the last item,
        // index 19 with data "20".
        drag(num, -num.getHeight() * 50, true);
        Wheel5MultiplePicker minute = new Wheel5MultiplePicker(RuntimeEnvironment.getApplication());
        minute.setOnWheelChangeListener(recorder);
        // 37 is not among the wheel's items, so it scrolls to index 7, data "35"; with no touch
        // the sequence starts at state 2, not 1.
        minute.setCurrentMinute(37);
        // The jump is animated, so the looper is idled before the events are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("state 1", "state 2", "0 1", "state 0", "state 1", "state 2", "19 20", "state 0",
                "state 2", "7 35", "state 0"), events);
    }
}
