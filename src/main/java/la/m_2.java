/*
 * Describes a TLS connection spec and keeps two shared instances, e with TLS on and f with TLS
 * off. a() and c() turn the stored name arrays into lists, b() checks a socket's enabled settings
 * against the spec, and equals, hashCode and toString treat every non-TLS spec alike.
 */
package la;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.net.ssl.SSLSocket;

/**
 * Connection settings: {@code a} whether TLS is used, {@code b} whether TLS extensions are
 * supported, {@code c} the cipher suite names and {@code d} the TLS version names (null means all enabled).
 */
public final class m_2 {
    /** TLS 1.3 and 1.2 with the full cipher suite list. */
    public static final m_2 e;
    /** No TLS. */
    public static final m_2 f;
    public final boolean a;
    public final boolean b;
    public final String[] c;
    public final String[] d;

    static {
        i_2[] restrictedSuites = {i_2.r, i_2.s, i_2.t, i_2.l, i_2.n, i_2.m, i_2.o, i_2.q, i_2.p};
        // approvedSuites starts with the same nine entries as restrictedSuites and adds seven
        // more, 16 in all.
        i_2[] approvedSuites = {i_2.r, i_2.s, i_2.t, i_2.l, i_2.n, i_2.m, i_2.o, i_2.q, i_2.p,
                i_2.j, i_2.k, i_2.h, i_2.i, i_2.f, i_2.g, i_2.e};
        // The first and third specs are built but not kept.
        l_2 restrictedBuilder = new l_2();
        restrictedBuilder.c(Arrays.copyOf(restrictedSuites, 9));
        restrictedBuilder.e(new l0_2[]{l0_2.TLS_1_3, l0_2.TLS_1_2});
        restrictedBuilder.b = true;
        restrictedBuilder.a();
        l_2 modernBuilder = new l_2();
        modernBuilder.c(Arrays.copyOf(approvedSuites, 16));
        modernBuilder.e(new l0_2[]{l0_2.TLS_1_3, l0_2.TLS_1_2});
        modernBuilder.b = true;
        e = modernBuilder.a();
        l_2 compatibleBuilder = new l_2();
        compatibleBuilder.c(Arrays.copyOf(approvedSuites, 16));
        compatibleBuilder.e(new l0_2[]{l0_2.TLS_1_3, l0_2.TLS_1_2, l0_2.TLS_1_1, l0_2.TLS_1_0});
        compatibleBuilder.b = true;
        compatibleBuilder.a();
        f = new m_2(false, false, null, null);
    }

    public m_2(boolean tls, boolean supportsTlsExtensions, String[] cipherSuites, String[] tlsVersions) {
        a = tls;
        b = supportsTlsExtensions;
        c = cipherSuites;
        d = tlsVersions;
    }

    /**
     * Returns null when c is null, which toString shows as "[all enabled]"; otherwise each name is
     * mapped through i_2.b.c in order and the list is passed to v8.m_2.g1.
     */
    public final List a() {
        String[] cipherSuites = this.c;
        if (cipherSuites == null) {
            return null;
        }
        ArrayList result = new ArrayList(cipherSuites.length);
        for (String cipherSuite : cipherSuites) {
            result.add(i_2.b.c(cipherSuite));
        }
        return v8.m_2.g1(result);
    }

    /**
     * A spec without TLS never matches. A null list skips its check, so a spec with d null and c
     * set is tested only against the socket's enabled cipher suites, via ma.b_2.i.
     */
    public final boolean b(SSLSocket socket) {
        if (a) {
            String[] tlsVersions = this.d;
            if (tlsVersions == null || ma.b_2.i(tlsVersions, socket.getEnabledProtocols(), x8.a_2.b)) {
                String[] cipherSuites = this.c;
                if (cipherSuites == null || ma.b_2.i(cipherSuites, socket.getEnabledCipherSuites(), i_2.c)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same shape as a(): null for a null d, otherwise each version name is mapped through
     * ta.m_2.G.
     */
    public final List c() {
        String[] tlsVersions = this.d;
        if (tlsVersions == null) {
            return null;
        }
        ArrayList result = new ArrayList(tlsVersions.length);
        for (String tlsVersion : tlsVersions) {
            result.add(ta.m_2.G(tlsVersion));
        }
        return v8.m_2.g1(result);
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof m_2) {
            if (other != this) {
                m_2 that = (m_2) other;
                boolean thatTls = that.a;
                boolean thisTls = a;
                // With both a false the method falls through to true whatever c, d and b hold;
                // with both true, any difference in suites, versions or b makes them unequal.
                if (thisTls != thatTls || thisTls && (!Arrays.equals(c, that.c) || !Arrays.equals(d, that.d) || b != that.b)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        if (a) {
            String[] cipherSuites = this.c;
            // Worked value: a true, c and d null and b true give (527 + 0) * 31 = 16337, then
            // (16337 + 0) * 31 + 0 = 506447; b false adds 1.
            int result = (527 + (cipherSuites == null ? 0 : Arrays.hashCode(cipherSuites))) * 31;
            String[] tlsVersions = this.d;
            return (result + (tlsVersions != null ? Arrays.hashCode(tlsVersions) : 0)) * 31 + (!b ? 1 : 0);
        }
        // Every non-TLS spec hashes to 17, in line with equals, which treats all of them as equal.
        return 17;
    }

    @Override
    public final String toString() {
        if (!a) {
            return "ConnectionSpec()";
        }
        // Null lists print as "[all enabled]" through the default of Objects.toString.
        return t0.h_2.h(new StringBuilder("ConnectionSpec(cipherSuites=")
                .append(Objects.toString(a(), "[all enabled]")).append(", tlsVersions=")
                .append(Objects.toString(c(), "[all enabled]")).append(", supportsTlsExtensions="), b, ')');
    }
}
