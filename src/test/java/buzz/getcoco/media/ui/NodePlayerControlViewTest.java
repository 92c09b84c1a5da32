/*
 * Checks that each click on the mute checkbox of a NodePlayerControlView reaches the listener with
 * the new checked state.
 */
package buzz.getcoco.media.ui;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.View;

import buzz.getcoco.media.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NodePlayerControlViewTest {
    @Test
    public void muteCheckboxCallsListener() {
        NodePlayerControlView view = new NodePlayerControlView(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents));
        List<Boolean> checks = new ArrayList<>();
        view.setOnMuteCheckedListener((button, checked) -> checks.add(checked));

        View mute = view.findViewById(R.id.participant_mute);
        mute.performClick();
        mute.performClick();
        // The first click checks the box and the second unchecks it, and each change is reported
        // in that order.
        assertEquals(List.of(true, false), checks);
    }
}
