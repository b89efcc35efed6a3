package jalravan.framework.encryption;

import java.io.UnsupportedEncodingException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import net.iharder.Base64;

/**
 * Classe de chiffrement DES (PBEWithMD5AndDES) dont le résultat est encodé en Base64.
 *
 */
public class DESEncryption {

  //Clé correspondeur, soyez cohérents pour avoir les mêmes clés
  private final byte[] salt = { (byte) 0x00, (byte) 0x00, (byte) 0x00,
      (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
  };
  
  //La puissance du hash. Plus il y a d'itérations, plus c'est sûr mais plus c'est long à valider.
  private final int iterationCount = 19;
  
  //Les chiffreurs.
  private Cipher ecipher;
  private Cipher dcipher;
  
  //Le salt, la clé, tout quoi
  public DESEncryption(String passPhrase) {
    // Any setup failure is swallowed. The ciphers then stay null, and encrypt(byte[]) and decrypt
    // return null because the resulting exception is caught.
    try {
        
      //Clé spéciale en fonction du passPhrase
      KeySpec keySpec = new PBEKeySpec(passPhrase.toCharArray(), salt,
          iterationCount);
      SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES")
          .generateSecret(keySpec);
      
      //Cipher
      ecipher = Cipher.getInstance(key.getAlgorithm());
      dcipher = Cipher.getInstance(key.getAlgorithm());
      //Paramètres
      AlgorithmParameterSpec paramSpec = new PBEParameterSpec(salt,
          iterationCount);
      // Both ciphers share the key and parameters, so decrypt only reverses encrypt for instances
      // built with the same passphrase.
      ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
      dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
    } catch (Exception e) {
    }
  }

  /**
   * Encryption.
   * @param str Mot de passe à chiffrer
   * @return Mot de passe encodé
   */
  public String encrypt(String str) {
    String enc = null;
    try {
      // The text is encoded as UTF-8, matching the UTF-8 decoding in decrypt.
      enc = encrypt(str.getBytes("UTF8"));
    } catch (UnsupportedEncodingException e) {
    }
    return enc;
  }
  
  /**
   * Encryption.
   * @param data Mot de passe à chiffrer, sous forme de tableau octet
   * @return Mot de passe encodé
   */
  public String encrypt(byte[] data) {
    String result = null;
    try {
      // doFinal resets the cipher to its initialised state, so one instance can be reused across
      // calls. Cipher objects are not thread-safe, though, so concurrent calls must not share an
      // instance.
      byte[] enc = ecipher.doFinal(data);
      result = Base64.encodeBytes(enc);
    } catch (Exception e) {
    }
    return result;
  }


  /**
   * Décryption.
   * @param str Mot de passe encodé
   * @return Mot de passe décodé.
   */
  public String decrypt(String str) {
    String result = null;
    try {
      // Malformed Base64, a wrong passphrase or bad padding all end up returning null.
      byte[] dec = Base64.decode(str);
      byte[] utf8 = dcipher.doFinal(dec);
      result = new String(utf8, "UTF8");
    } catch (Exception e) {
    }
    return result;
  }
}
