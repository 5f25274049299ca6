/*
 * Host stand-in, not app code: a Robolectric shadow of android.os.MessageQueue that gives the
 * host the device's behaviour for the app's modal waits. The app waits for dialogs and workers in
 * a nested Looper.loop() that a dismiss listener ends by throwing; on a device the exception
 * leaves that nested loop, while Robolectric's main looper would keep it. Here a RuntimeException
 * from a message dispatched by a nested loop is caught and the following next() returns null,
 * which ends that loop normally. Registered for every run in robolectric.properties.
 */
package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Handler;
import android.os.Message;
import android.os.MessageQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(MessageQueue.class)
public class ShadowModalMessageQueue extends ShadowPausedMessageQueue {
    @RealObject private MessageQueue realQueue;
    private boolean loopEnded = false;

    @Implementation
    protected Message next() {
        if (loopEnded) {
            loopEnded = false;
            return null;
        }
        Message msg = reflector(QueueReflector.class, realQueue).next();
        if (msg != null && msg.getTarget() != null) {
            final Handler target = msg.getTarget();
            msg.setTarget(new Handler(target.getLooper()) {
                @Override
                public void dispatchMessage(Message m) {
                    try {
                        target.dispatchMessage(m);
                    } catch (RuntimeException e) {
                        loopEnded = true;
                    }
                }
            });
        }
        return msg;
    }

    @ForType(MessageQueue.class)
    interface QueueReflector {
        @Direct
        Message next();
    }
}
