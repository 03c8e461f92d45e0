package r7;

import android.os.Process;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Background thread with two modes.
 *
 * <p>Mode 0 idles forever at the lowest priority on its own monitor, mode 1
 * hands expired nodes of the {@code za.e_2} queue to {@code k()} and ends
 * once the queue head itself is returned.
 */
public final class e_2 extends Thread {
    /**
     * Set to 1 by the name-only constructor and to 0 by the group constructor; run() treats any
     * value other than 0 as mode 1.
     */
    public final int d;

    public e_2(String name) {
        super(name);
        d = 1;
    }

    public e_2(ThreadGroup group, String name) {
        super(group, name);
        d = 0;
    }

    @Override
    public final void run() {
        switch (d) {
            case 0:
                // 19 is the lowest thread priority on Android.
                Process.setThreadPriority(19);
                synchronized (this) {
                    try {
                        while (true) {
                            // Waits again after every wakeup, so only an interrupt lets mode 0
                            // finish.
                            wait();
                        }
                    } catch (InterruptedException e) {
                    }
                }
                break;
            default:
                // Interrupts are swallowed and the loop retries, so mode 1 ends only through the
                // head check below.
                while (true) {
                    try {
                        ReentrantLock lock = za.e_2.h;
                        lock.lock();
                        za.e_2 node;
                        try {
                            node = za.b_2.b();
                            // When b() hands back the head itself, the head is cleared while the
                            // lock is still held and the thread ends.
                            if (node == za.e_2.l) {
                                za.e_2.l = null;
                                return;
                            }
                        } finally {
                            lock.unlock();
                        }
                        // The expired node is handled outside the lock.
                        if (node != null) {
                            node.k();
                        }
                    } catch (InterruptedException e) {
                    }
                }
        }
    }
}
