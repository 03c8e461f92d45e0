/*
 * Declares the profile operations the data layer uses; ack and pending suspend through a
 * Continuation and yield a Boolean and a ProfilePending.
 */
package it.arriva.pilot.data;


import kotlin.coroutines.Continuation;
import java.util.Map;

public interface ProfilePort {
    Object ack(String str, String str2, Continuation<? super Boolean> continuation);

    void applied(String str, String str2, String str3);

    String done();

    long editedAt();

    void handled(String str, String str2);

    void log(String str, Map<String, ? extends Object> map);

    String matricola();

    Object pending(Continuation<? super ProfilePending> continuation);
}
