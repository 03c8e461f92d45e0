package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import app.http2.FrameReader;
import app.http2.Http2Error;
import app.http2.Http2Session;
import app.io.IoUtils;
import it.arriva.pilot.data.Special;

import java.io.IOException;

/**
 * kind 0 writes a string into a state, kind 1 passes a Special to a callback, and any other kind
 * runs the HTTP/2 frame read loop.
 */
public final class ReaderTask implements Function0 {
    public final int kind;
    public final Object obj;
    public final Object obj1;

    public ReaderTask(int kind, Object obj, Object obj1) {
        this.kind = kind;
        this.obj = obj;
        this.obj1 = obj1;
    }

    /**
     * The session goes into obj1 and the reader into obj, and invoke reads them back in that
     * order.
     */
    public ReaderTask(Http2Session session, FrameReader reader) {
        this.kind = 2;
        this.obj1 = session;
        this.obj = reader;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Object obj = this.obj;
        Object obj2 = this.obj1;
        switch (i) {
            case 0:
                ((MutableState) obj2).setValue((String) obj);
                return Unit.INSTANCE;
            case 1:
                ((Function1) obj).invoke((Special) obj2);
                return Unit.INSTANCE;
            default: {
                Http2Session session = (Http2Session) obj2;
                FrameReader reader = (FrameReader) obj;
                // Both codes stay INTERNAL_ERROR if an unchecked exception leaves the loop, so
                // close still reports a failure.
                Http2Error connectionError = Http2Error.INTERNAL_ERROR;
                Http2Error streamError = Http2Error.INTERNAL_ERROR;
                IOException failure = null;
                try {
                    // The first call, made with true, must return true. Otherwise the connection
                    // fails with the missing SETTINGS preface message.
                    if (!reader.nextFrame(true, this)) {
                        throw new IOException("Required SETTINGS preface not received");
                    }
                    // Read frames until the peer stops sending.
                    while (reader.nextFrame(false, this)) {
                    }
                    connectionError = Http2Error.NO_ERROR;
                    // On a clean end of input the connection closes with NO_ERROR and streams
                    // still open are cancelled.
                    streamError = Http2Error.CANCEL;
                } catch (IOException e) {
                    failure = e;
                    connectionError = Http2Error.PROTOCOL_ERROR;
                    streamError = Http2Error.PROTOCOL_ERROR;
                } finally {
                    // Runs on every path: the session is closed first, then the reader.
                    session.close(connectionError, streamError, failure);
                    IoUtils.closeQuietly(reader);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
