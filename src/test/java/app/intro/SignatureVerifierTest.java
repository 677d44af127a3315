/*
 * Signs a fixed JSON text with a fresh RSA key before each test. The tests check that
 * verifyLicense accepts only that exact text with that signature.
 */
package app.intro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignatureVerifierTest {
    private static final String DATA = "{\"orderId\":\"1\",\"productId\":\"full\"}";
    private String publicKey;
    private String signature;

    @Before
    public void signData() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // SHA1withRSA over the UTF-8 bytes. The signature and the X.509-encoded public key are
        // passed to verifyLicense as Base64 strings.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(DATA.getBytes("UTF-8"));
        signature = Base64.getEncoder().encodeToString(signer.sign());
        publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
    }

    @Test
    public void trueSignaturePasses() throws Exception {
        assertTrue(SignatureVerifier.verifyLicense(publicKey, DATA, signature));
    }

    @Test
    public void changedTextBadBase64AndEmptyFieldFail() throws Exception {
        // Changing one word in the text makes verification fail. A signature that isn't valid
        // Base64, or an empty one, must come back as false rather than as an exception, since any
        // exception fails the test.
        assertFalse(SignatureVerifier.verifyLicense(publicKey, DATA.replace("full", "free"), signature));
        assertFalse(SignatureVerifier.verifyLicense(publicKey, DATA, "not*base64!"));
        assertFalse(SignatureVerifier.verifyLicense(publicKey, DATA, ""));
    }
}
