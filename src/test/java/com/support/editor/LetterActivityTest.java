/*
 * Checks LetterActivity's name entry: a name of only spaces raises a toast and starts nothing,
 * while a padded name starts TextActivity, which then shows the name without its outer spaces.
 */
package com.support.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.letter.my.name.dp.maker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LetterActivityTest {

    /** L1: an empty name prompts; a typed name opens TextActivity with it, trimmed. */
    @Test
    public void nameOpensText() {
        LetterActivity a = Robolectric.setupActivity(LetterActivity.class);
        EditText name = a.findViewById(R.id.edt_name);
        // Three spaces must count as no name, so the prompt toast appears and no activity is
        // started.
        name.setText("   ");
        a.findViewById(R.id.btn_go).performClick();
        assertEquals("Please enter your name.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        name.setText("  Ann Lee ");
        a.findViewById(R.id.btn_go).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), i.getComponent().getClassName());
        // The captured intent is replayed into a real TextActivity to prove the name arrives
        // trimmed, with its inner space kept.
        TextActivity t = Robolectric.buildActivity(TextActivity.class, i).setup().get();
        assertEquals("Ann Lee", ((TextView) t.findViewById(R.id.txt_main)).getText().toString());
    }
}
