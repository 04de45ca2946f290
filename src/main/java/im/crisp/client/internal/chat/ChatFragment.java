/*
 * Supplies the chat panel's view, which is a new, empty FrameLayout built from the inflater's
 * context each time the view is created; the container and saved state are not used.
 */
package im.crisp.client.internal.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * The chat panel inside the bottom sheet. The conversation itself comes from the chat servers.
 */
public final class ChatFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
