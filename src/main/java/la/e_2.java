/*
 * Two callbacks: onFailure receives the IOException, onResponse receives the response object.
 */
package la;

import java.io.IOException;

public interface e_2 {
    void onFailure(d_2 call, IOException e);

    void onResponse(d_2 call, i0_2 response);
}
