/*
 * Drives FeedBackActivity as a signed-in user through send(), which fills the text field and taps
 * submit. TestSupport.idleUntil waits for the asynchronous send to show its outcome.
 */
package com.gp.jupai;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.gp.jupai.ui.activity.FeedBackActivity;
import com.gp.jupai.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sending feedback. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FeedBackActivity feedback;

    @Before
    public void open() {
        TestSupport.signIn(app, "uJP_lin_0001", "林小雨");
        feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    }

    private void send(String text) {
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText(text);
        feedback.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void feedbackIsSentAndReturnsHome() {
        send("地图加载有点慢");
        // A one-element array lets the lambda hand back the intent it saw.
        Intent[] home = new Intent[1];
        TestSupport.idleUntil(() -> (home[0] = shadowOf(app).getNextStartedActivity()) != null);
        // A successful send opens MainActivity and finishes the feedback screen.
        assertEquals(MainActivity.class.getName(), home[0].getComponent().getClassName());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void emptyTextOrAFailedSendStaysWithItsToast() throws Exception {
        // Whitespace-only text counts as empty and is refused before any send.
        send("   ");
        assertEquals("反馈内容为空", ShadowToast.getTextOfLatestToast());
        // With the server unreachable, the send fails with its own toast.
        TestSupport.serverDown(() -> {
            send("很好用");
            TestSupport.idleUntil(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        });
        // Neither the refusal nor the failed send leaves the screen or opens another one.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(!feedback.isFinishing());
    }
}
