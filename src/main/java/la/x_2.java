package la;

/**
 * Single method a turns a qa.f_2 argument into an i0_2 result.
 */
public interface x_2 {
    i0_2 a(qa.f_2 chain);
}
