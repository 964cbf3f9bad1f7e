/*
 * Sets up TLS for HttpURLConnection: a trust manager that passes every check to the platform's
 * default X509 trust manager, a host check that defers to the default verifier, and two ways to
 * build an SSLContext. One context trusts only a certificate read from the class path; the other
 * uses the delegating trust manager. openPost builds a fresh context of the second kind for each
 * https connection before setting method, timeouts and content type.
 */
package mobi.zendanix.sdk.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsUtil {

    // 使用系统默认的信任库校验证书
    private static TrustManager myX509TrustManager = new X509TrustManager() {

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            // Looks up the platform trust manager again on every call, so each check builds a new
            // TrustManagerFactory. A lookup failure surfaces as IllegalStateException, not
            // CertificateException.
            systemTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            systemTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return systemTrustManager().getAcceptedIssuers();
        }
    };
    /**
     * The default verifier is fetched at verify time, so a later change to HttpsURLConnection's
     * default also applies here.
     */
    public static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Initialising the factory with a null KeyStore loads the platform's default trust store, and
     * the first X509TrustManager found is returned. A GeneralSecurityException is printed and
     * then, like finding no X509 manager, ends in IllegalStateException.
     */
    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory
                    .getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        throw new IllegalStateException("No default X509TrustManager");
    }


    /**
     * certPath is a class-path resource name read through this class's loader. The context trusts
     * only that one certificate, stored under the alias trust, instead of the system store.
     */
    public static SSLContext getSSLContextWithCer(String certPath) throws IOException,
            KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        // 创建SSLContext对象，并使用我们指定的信任管理器初始化
        SSLContext sslContext = SSLContext.getInstance("SSL");

        InputStream inputStream = null;
        // 获取证书
        try {
            inputStream = HttpsUtil.class.getClassLoader().getResourceAsStream(certPath);

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate ca = cf.generateCertificate(inputStream);
            // 创建一个证书库，并将证书导入证书库
            KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
            // Loading with a null stream and a null password creates an empty key store. The
            // PKCS12 type is requested from the BC provider, so NoSuchProviderException is thrown
            // if that provider is not registered.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("trust", ca);
            // 创建一个默认类型的密钥库管理器
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory
                    .getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, null);

            // 创建一个信任库管理器，并使用上一步导入的证书进行初始化
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory
                    .getDefaultAlgorithm());
            // Trust decisions come only from this key store, so server chains not rooted in the
            // loaded certificate are rejected.
            tmf.init(keyStore);

            sslContext.init(keyManagerFactory.getKeyManagers(), tmf.getTrustManagers(),
                    new SecureRandom());
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }

        return sslContext;
    }

    /**
     * Trust checks go through myX509TrustManager and so through the platform trust store; a new
     * context is built on every call.
     */
    public static SSLContext getSSLContextWithoutCer() throws KeyManagementException,
            NoSuchAlgorithmException {
        SSLContext sslContext = SSLContext.getInstance("SSL");
        sslContext.init(null, new TrustManager[]{myX509TrustManager}, new SecureRandom());
        return sslContext;
    }

    /**
     * Opens a POST of the given content type to url, with this class's trust manager and host check
     * on https, and 15 s connect and read timeouts.
     */
    public static HttpURLConnection openPost(String url, String contentType) throws IOException,
            GeneralSecurityException {
        // Nothing is sent yet: the connection opens when the caller writes the body or reads the
        // reply.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Plain http URLs skip this block and get only the method, timeouts and header.
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(getSSLContextWithoutCer().getSocketFactory());
            ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
        }
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        return connection;
    }
}
