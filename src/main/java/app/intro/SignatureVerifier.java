/*
 * Checks that a piece of text was signed with a given RSA key. verifyLicense returns false for any
 * empty input. Otherwise it parses the Base64 X.509-encoded public key, then verifies the Base64
 * signature over the text with SHA1withRSA. A signature that fails to decode or verify yields
 * false. A bad key specification surfaces as IOException, and a missing algorithm as
 * RuntimeException.
 */
package app.intro;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Class for verifying signatures
 */

public class SignatureVerifier
{

    public static PublicKey parsePublicKey(String key) throws IOException
    {
        try
        {
            // Bad Base64 in the key makes Base64.decode throw IllegalArgumentException, which is
            // not caught here and reaches the caller.
            byte[] decodedKey = Base64.decode( key, Base64.DEFAULT );
            KeyFactory keyFactory = KeyFactory.getInstance( "RSA" );
            return keyFactory.generatePublic( new X509EncodedKeySpec( decodedKey ) );
        }
        catch( NoSuchAlgorithmException e )
        {
            // RSA is a required KeyFactory algorithm in Java, so its absence is treated as
            // unrecoverable.
            throw new RuntimeException( e );
        }
        catch( InvalidKeySpecException e )
        {
            String msg = "Invalid key specification: " + e;
            throw new IOException( msg );
        }
    }

    public static boolean verifySignature(
            PublicKey key,
            String signedData,
            String signature)
    {
        byte[] decodedSignature;
        try
        {
            // Undecodable signature text counts as a failed verification rather than an error.
            decodedSignature = Base64.decode( signature, Base64.DEFAULT );
        }
        catch( IllegalArgumentException e )
        {
            return false;
        }
        try
        {
            Signature sig = Signature.getInstance( "SHA1withRSA" );
            sig.initVerify( key );
            // getBytes uses the platform default charset, so the signer must have signed the same
            // byte encoding of the text.
            sig.update( signedData.getBytes() );
            if( !sig.verify( decodedSignature ) )
            {
                return false;
            }
            return true;

        }
        catch( NoSuchAlgorithmException e )
        {
            throw new RuntimeException( e );
        }
        catch( InvalidKeyException | SignatureException e )
        {
        }

        // Reached only when initVerify rejects the key or the Signature object reports a signature
        // error.
        return false;
    }

    public static boolean verifyLicense(String rsa, String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(signedData)
                || TextUtils.isEmpty(rsa)
                || TextUtils.isEmpty(signature))
        {
            return false;
        }
        // An invalid key specification throws IOException here rather than returning false.
        PublicKey key = parsePublicKey(rsa);
        return verifySignature(key, signedData, signature);
    }

}
