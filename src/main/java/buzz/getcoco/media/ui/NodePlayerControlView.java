/*
 * Extends ExoPlayer's styled player control view with the standard view constructors and a hook
 * for the mute checkbox.
 */
package buzz.getcoco.media.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import buzz.getcoco.media.R;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.material.checkbox.MaterialCheckBox;

public class NodePlayerControlView extends StyledPlayerControlView {
    public NodePlayerControlView(Context context) {
        super(context);
    }

    public NodePlayerControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NodePlayerControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Finds the MaterialCheckBox with id participant_mute in this view's hierarchy and replaces
     * its checked-change listener, so the inflated layout must contain that checkbox.
     */
    public void setOnMuteCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        MaterialCheckBox muteButton = findViewById(R.id.participant_mute);
        muteButton.setOnCheckedChangeListener(listener);

    }
}
