// Stand-in for the device's "AndroidKeyStore" security provider (only present on a device):
// a plain stand-in offering a KeyStore "AndroidKeyStore" that keeps secret keys by alias in memory
// (shared by all instances) and a KeyGenerator "AES" that takes a KeyGenParameterSpec and stores
// the key it makes under the spec's alias. Install with Security.addProvider(new AndroidKeyStoreProvider()).
package keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AndroidKeyStoreProvider extends Provider {
    private static final long serialVersionUID = 1L;
    public static final String NAME = "AndroidKeyStore";

    /**
     * Keys live only in these static maps, so they vanish when the process ends, whereas the
     * device's AndroidKeyStore keeps its keys across restarts.
     */
    private static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();
    private static final Map<String, Date> CREATED = new ConcurrentHashMap<>();

    @SuppressWarnings("deprecation") // the (String, String, String) constructor is newer than the app's SDKs
    public AndroidKeyStoreProvider() {
        super(NAME, 1.0, "In-memory stand-in for the Android key store");
        putService(new SpiService(this, "KeyStore", NAME, InMemoryKeyStore.class.getName()));
        // Only AES keys can be generated here; the real provider also offers HMAC key generators
        // and RSA and EC key pair generators.
        putService(new SpiService(this, "KeyGenerator", "AES", AesKeyGenerator.class.getName()));
    }

    private static void storeKey(String alias, SecretKey key) {
        KEYS.put(alias, key);
        CREATED.put(alias, new Date());
    }

    /** Makes the SPI objects directly instead of by reflection on the class name. */
    private static final class SpiService extends Service {
        SpiService(Provider provider, String type, String algorithm, String className) {
            super(provider, type, algorithm, className, null, null);
        }

        @Override
        public Object newInstance(Object constructorParameter) {
            return "KeyStore".equals(getType()) ? new InMemoryKeyStore() : new AesKeyGenerator();
        }
    }

    private static final class AesKeyGenerator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;
        private SecureRandom random;

        @Override
        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException("AndroidKeyStore needs a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException("AndroidKeyStore needs a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("Expected a KeyGenParameterSpec");
            }
            KeyGenParameterSpec given = (KeyGenParameterSpec) params;
            int size = given.getKeySize();
            if (size != -1 && size != 128 && size != 192 && size != 256) {
                throw new InvalidAlgorithmParameterException("Unsupported AES key size: " + size);
            }
            spec = given;
            this.random = random != null ? random : new SecureRandom();
        }

        @Override
        protected SecretKey engineGenerateKey() {
            if (spec == null) {
                throw new IllegalStateException("KeyGenerator not initialized");
            }
            // Only the key size and alias are taken from the spec; purposes, block modes, padding
            // and user-authentication settings are ignored, while the real provider binds the key
            // to them and refuses other uses.
            int size = spec.getKeySize() == -1 ? 128 : spec.getKeySize();
            byte[] bytes = new byte[size / 8];
            random.nextBytes(bytes);
            // The raw key bytes are held and returned by getEncoded, whereas keys made by the real
            // AndroidKeyStore stay inside the device store and give null from getEncoded.
            SecretKey key = new SecretKeySpec(bytes, "AES");
            storeKey(spec.getKeystoreAlias(), key);
            return key;
        }
    }

    private static final class InMemoryKeyStore extends KeyStoreSpi {

        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return CREATED.get(alias);
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
                throws KeyStoreException {
            // Certificate lookups here always give null because only secret keys are kept, while
            // the real store also holds private keys with their certificate chains.
            if (!(key instanceof SecretKey)) {
                throw new KeyStoreException("Only secret keys are kept");
            }
            storeKey(alias, (SecretKey) key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain)
                throws KeyStoreException {
            throw new KeyStoreException("Encoded keys are not supported");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert)
                throws KeyStoreException {
            throw new KeyStoreException("Certificates are not supported");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
            CREATED.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("AndroidKeyStore cannot be written out");
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            // Keys live in memory only; there is nothing to read.
        }
    }
}
