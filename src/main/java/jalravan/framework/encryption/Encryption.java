package jalravan.framework.encryption;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Classe d'algorithmes de hashage.
 *
 */
public class Encryption {

    /**
     * Méthode simple qui permet de hasher une chaine grâce au SHA-256.
        * @param chaine La chaine à hasher
        * @return L'empreinte en hexadécimal
    */
	public static String toSHA_256(String chaine) {
		byte[] empreinte=null;
		
		try {
			MessageDigest md=MessageDigest.getInstance("SHA-256");
			// getBytes() uses the platform default charset, so non-ASCII input can hash
			// differently between platforms. The result is 64 hex characters.
			empreinte=toHex(md.digest(chaine.getBytes())).getBytes();
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return new String(empreinte);
	}
	
	/**
	 * Hashage MD5.
	 * @param chaine La chaine à hasher.
	 * @return L'empreinte en hexadécimal.
     */
	public static String toMD5(String chaine) {		
		MessageDigest encode_message=null;
		
		try {
			encode_message = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		// The platform default charset applies here too. The MD5 hex result is 32 characters.
		encode_message.update(chaine.getBytes());//On rentre le texte dans notre objet MessageDigest
		
		
		return toHex(encode_message.digest());//On envoie l'obtention du MD5
	}
	
	   
	/**
	 * Méthode qui permet de transformer les valeurs sous forme d'hexadécimal (ce sous forme de {@link String}.
	 * @param data Tableaux octets.
	 * @return Une {@link String} contenant des caractères hexadécimaux
     */
	public static String toHex(byte[] data) {
	      final StringBuilder buf = new StringBuilder();
	      
	      //Pour chaque octet
	      for (int i = 0; i < data.length; i++) {
	         // The byte is promoted to a sign-extended int before the shift, so the mask keeps
	         // only the high nibble. For example, 0xAB (-85) gives 10, which becomes 'a', and its
	         // low nibble 11 becomes 'b', producing "ab".
	         int halfbyte = (data[i] >>> 4) & 0x0F;
	         int two_halfs = 0;
	         
	         //On boucle 2 fois (2 moitiés de bytes dans un octets)
	         do {
	            // Digits above 9 come out as lowercase letters a to f.
	            if ((0 <= halfbyte) && (halfbyte <= 9))
	               buf.append((char) ('0' + halfbyte));
	            else
	               buf.append((char) ('a' + (halfbyte - 10)));
	            
	            //On change de moitié de byte
	            halfbyte = data[i] & 0x0F;
	         } while(two_halfs++ < 1);
	      }
	      
	      //Et on se barre !
	      return buf.toString();
	}
	
	
	/**
	 * Algorithme qui effectue un ou-exclusif entre 2 chaines. Ces chaines doivent obligatoirement contenir une taille et la même.
	 * Sinon le retour n'a aucun sens.
	 * <u>Si les tailles des chaines ne sont pas identiques, seule la longueur de la plus courte est traitée.</u>
	 * @param chaine1 La clé utilisée pour le XOR.
	 * @param chaine2 La chaine à chiffrer.
	 * @return Une chaine cryptée à condition que les deux paramètres possèdent une taille identique.
     */
	public static String XOR(String chaine1, String chaine2) {
		//Si les chaines n'ont pas la même taille
		if(chaine1.length()!=chaine2.length()) {
			// A length mismatch is only logged, and processing continues.
			Log.e("XOR","Les chaînes n'ont pas la même tailles. Le XOR ne peut donc pas fonctionner.");
		}

		StringBuilder stringb=new StringBuilder();


		for(int i=0;i<chaine1.length() && i<chaine2.length() ;i++)
			stringb.append((char)(chaine1.charAt(i)^chaine2.charAt(i)));


		return stringb.toString();
	}
	
	
}
