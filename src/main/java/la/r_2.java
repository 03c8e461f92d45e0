package la;

/**
 * Single method c maps a pa.h_2 argument to an s_2 result.
 */
public interface r_2 {
    s_2 c(pa.h_2 call);
}
