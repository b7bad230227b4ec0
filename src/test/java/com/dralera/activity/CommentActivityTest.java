/*
 * Exercises the comment screen for a post. Before each test a signed-in user is stored. open()
 * starts the screen and waits until it either finishes or hides its progress bar. rows() reads
 * each comment as author and text through the bookmark test's layout helper. The tests cover a
 * post with comments, a post without any, a missing post id, and sending a comment that a fresh
 * screen then loads back.
 */
package com.dralera.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralera.R;
import com.dralera.Wait;
import com.dralera.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    static CommentActivity open(String postId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
        // A null id leaves the extra out entirely; this is the case in which the screen finishes
        // itself.
        if (postId != null) {
            intent.putExtra("Post_Id", postId);
        }
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        // Either condition ends the wait. Finishing covers the case with no id, where the progress
        // bar may never be hidden.
        Wait.until(() -> activity.isFinishing()
                || activity.findViewById(R.id.mainBar).getVisibility() == View.GONE);
        return activity;
    }

    /** Each comment row shown, as "author|text". */
    static String rows(CommentActivity activity) {
        StringBuilder texts = new StringBuilder();
        for (View row : BookMarkActivityTest.rows(activity.findViewById(R.id.comment_recycler))) {
            // Author and comment are joined with '|' and each row ends with a newline, so an empty
            // list gives "".
            texts.append(((TextView) row.findViewById(R.id.text_author)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.text_comment)).getText()).append('\n');
        }
        return texts.toString();
    }

    /** The comment screen opens only after sign-in, which stores these. */
    @Before
    public void signIn() {
        // These values are written before any activity is built, so each screen reads them when it
        // is created.
        Utils.setStoredString(RuntimeEnvironment.getApplication(), "username", "Asha");
        Utils.setStoredString(RuntimeEnvironment.getApplication(), "useremail", "asha@example.com");
        Utils.setStoredString(RuntimeEnvironment.getApplication(), "authentication", "TRUE");
    }

    @Test
    public void showsTheCommentsOfThePost() {
        String shown = rows(open("4201"));
        assertTrue(shown, shown.contains("राहुल|बहुत अच्छी खबर।") && shown.contains("Priya|Thanks for the update."));

        // Post 4202 has no comments: no rows are shown and a toast says so.
        assertEquals("", rows(open("4202")));
        assertEquals("No comment found. Be the first one to write.", ShadowToast.getTextOfLatestToast());

        assertTrue(open(null).isFinishing());
    }

    @Test
    public void sendingAddsTheCommentAndTheServerKeepsIt() {
        CommentActivity activity = open("4205");
        EditText message = activity.findViewById(R.id.CHAT_message);
        View send = activity.findViewById(R.id.chat_submit_btn);

        // Sending with an empty message does nothing, and no dialog appears.
        send.performClick();
        assertNull(ShadowDialog.getLatestDialog());

        // nanoTime makes the text unique to each run, so the later check cannot match a comment
        // left by an earlier run.
        String text = "टिप्पणी " + System.nanoTime();
        message.setText(text);
        send.performClick();
        Wait.until(() -> rows(activity).contains("Asha|" + text));
        assertEquals("", message.getText().toString());

        // A fresh screen reloads the comments, which shows the comment was kept and not only added
        // to the list on screen.
        assertTrue(rows(open("4205")).contains("Asha|" + text));
    }
}
