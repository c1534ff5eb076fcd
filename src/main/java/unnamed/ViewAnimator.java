/*
 * Wraps a View so that a ViewCompat animator can run on it and report its end through a simple
 * callback. AnimationHolder creates the animator and installs an EndListener that points back at
 * the holder, which lets the callback be assigned after construction.
 */
package unnamed;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

public final class ViewAnimator {

    View view;

    public ViewAnimator(View value) {
        this.view = value;
    }

    public static final class Callbacks {

        public interface EndCallback {
            void onFinished();
        }
    }

    static final class EndListener implements ViewPropertyAnimatorListener {

        AnimationHolder callback;

        public EndListener(AnimationHolder animationHolder) {
            this.callback = animationHolder;
        }

        @Override
        public final void onAnimationStart(View view) {
        }

        @Override
        public final void onAnimationEnd(View view) {
            // The callback is read when the animation ends, not when the listener is made; a null
            // holder or callback makes the end a no-op, and cancel never reports.
            if (callback != null && callback.callback != null) {
                callback.callback.onFinished();
            }
        }

        @Override
        public final void onAnimationCancel(View view) {
        }
    }

    public static final class AnimationHolder {
        public final ViewPropertyAnimatorCompat animator;
        public Callbacks.EndCallback callback;
        final ViewAnimator owner;

        public AnimationHolder(ViewAnimator viewAnimator) {
            this.animator = ViewCompat.animate(viewAnimator.view);
            this.owner = viewAnimator;
            animator.setListener(new EndListener(this));
        }
    }
}
