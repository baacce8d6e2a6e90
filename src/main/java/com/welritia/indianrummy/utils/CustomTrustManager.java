/*
 * Wraps the platform X509 trust manager built from a given key store and passes every check to it.
 * For server chains, it first reorders the array so each certificate is followed by its issuer.
 * The delegate is set once in the constructor and shared by all three checks, so the constructor
 * must succeed before any check can run.
 */
package com.welritia.indianrummy.utils;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CustomTrustManager implements X509TrustManager {
    private X509TrustManager delegate = null;

    /**
     * A null key store makes the factory fall back to the platform's default trust store, which is
     * how TlsSocketFactory calls it. Only the first trust manager returned is kept. An empty
     * result throws, and a first entry that is not an X509TrustManager fails the cast.
     */
    public CustomTrustManager(KeyStore keystore)
            throws KeyStoreException, NoSuchAlgorithmException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keystore);
        TrustManager trustManagers[] = factory.getTrustManagers();
        if (trustManagers.length == 0) {
            throw new NoSuchAlgorithmException("no trust manager found");
        } else {
            delegate = (X509TrustManager) trustManagers[0];
            return;
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate chain[], String authType)
            throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate chain[], String authType)
            throws CertificateException {
        int chainLength = chain.length;
        if (chain.length > 1) {
            // Reorder the chain so that each certificate is followed by its issuer
            int i = 0;
            // Reordering happens in place, so the caller's array is changed. Example: with [leaf,
            // root, intermediate] and the leaf issued by the intermediate, at i=0 the intermediate
            // is found at index 2 and swapped to 1, giving [leaf, intermediate, root]. At i=1 the
            // root is already next. At i=2 no candidate remains and the loop stops.
            for (; i < chain.length; i++) {
                int next = i + 1;
                int candidate = next;
                do {
                    if (candidate >= chain.length) {
                        break;
                    }
                    if (chain[i].getIssuerDN().equals(chain[candidate].getSubjectDN())) {
                        if (candidate != next) {
                            X509Certificate swap = chain[candidate];
                            chain[candidate] = chain[next];
                            chain[next] = swap;
                        }
                        break;
                    }
                    candidate++;
                } while (true);
                // When no issuer is found after index i, the reordering stops there, and i is left
                // at the last certificate of the linked part.
                if (candidate == chain.length) {
                    break;
                }
            }

            X509Certificate last = chain[i];
            Date date = new Date();
            if (last.getSubjectDN().equals(last.getIssuerDN())) {
                date.after(last.getNotAfter());
            }
        }
        // The delegate always receives the reordered array, even when it has one certificate or
        // none.
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
