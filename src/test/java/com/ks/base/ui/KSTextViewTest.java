/*
 * Builds KSTextView with its ksfont attribute set to each of two font names and checks that the
 * view takes the matching typeface held by the companion, the very same instance. A view built
 * without attributes does not get the first font.
 */
package com.ks.base.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KSTextViewTest {

    @Test
    public void fontComesFromTheKsfontAttribute() {
        // The views are built on a set-up Activity, with attributes from Robolectric's
        // attribute-set builder.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KSTextView bold = new KSTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(com.ks.picturebooks.R.attr.ksfont, "hyzhengyuan_85w").build());
        // Read after the view is built; assertSame below shows the view uses this shared object,
        // not a typeface of its own.
        Typeface font = KSTextView.Companion.getHyzhengyuan85w();
        assertNotNull(font);
        assertSame(font, bold.getTypeface());

        KSTextView kai = new KSTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(com.ks.picturebooks.R.attr.ksfont, "fzktjw_normal").build());
        assertSame(KSTextView.Companion.getFzktjwNormal(), kai.getTypeface());
        assertNotSame(font, kai.getTypeface());

        KSTextView plain = new KSTextView(activity);
        assertNotSame(font, plain.getTypeface());
    }
}
