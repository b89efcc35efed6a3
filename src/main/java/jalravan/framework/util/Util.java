package jalravan.framework.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;
import java.util.Vector;

public final class Util {
	private final static int MIN = 0xC0;
	private final static int MAX = 0xFF;

	/**
	 * Converti un tableau de byte en String.
	 * 
	 * @param input
	 *            La représentation en tableau de byte.
	 * @return La chaine de caractère.
	 */
	public static String bytesToString(byte[] input) {
		// Uses the platform default charset, so the result depends on the device.
		return new String(input);
	}

	/**
	 * Converti une chaine de caractères en tableau de byte.
	 * 
	 * @param input
	 *            La chaine de caractères.
	 * @return le tableau de byte.
	 */
	public static byte[] stringToBytes(String input) {
		return input.getBytes();
	}
	
	/**
	 * Converti un tableau de byte en String UTF-8.
	 * 
	 * @param input
	 *            La représentation en tableau de byte.
	 * @return La chaine de caractère en utf8.
	 */
	public static String bytesToStringUTF8(byte[] input)
	{
		// Returns null if the charset is not supported.
		String temp = null;
		try
		{
			temp = new String(input,"UTF-8");
		} 
		catch (UnsupportedEncodingException e)
		{}
		return temp;
	}
	
	/**
	 * Converti une chaine de caractères en UTF-8.
	 * 
	 * @param inputUTF8
	 *            La chaine de caractères UTF-8.
	 * @return le tableau de byte.
	 */
	public static byte[] stringToBytesUTF8(String inputUTF8)
	{
		// Returns null if the charset is not supported.
		byte[] temp = null;
		try
		{
			temp = inputUTF8.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{}
		return temp;
	}
	
	/**
	 * Enlève les accents d'un mot.
	 * @param str le mot contenant des accents.
	 * @return Le mot sans accents.
	 */
	public static String clearAccents(String str)
	{		
		// Maps each char from U+00C0 to U+00FF to an entry of the table below by its offset from
		// MIN, e.g. U+00C9 gives index 9, which is "E".
		StringBuffer result = new StringBuffer(str);
		
		// The length is read again on every pass because a two-letter entry such as "AE" makes the
		// buffer longer; the new letters are ASCII, so they are never mapped again.
		for (int bcl=0;bcl<result.length();bcl++)
		{	
			int carVal = result.charAt(bcl);
			if (carVal>=MIN && carVal<=MAX)
			{	
				// Remplissage de la table
				Vector<String> vector = new Vector<String>();
				// There must be exactly 64 entries (0xFF - 0xC0 + 1) in code point order,
				// otherwise vector.get shifts entries or throws.
				vector.add(new String("A"));vector.add(new String("A"));vector.add(new String("A"));vector.add(new String("A"));vector.add(new String("A"));vector.add(new String("A"));
				vector.add(new String("AE"));
				vector.add(new String("C"));vector.add(new String("E"));vector.add(new String("E"));vector.add(new String("E"));vector.add(new String("E"));vector.add(new String("I"));vector.add(new String("I"));vector.add(new String("I"));vector.add(new String("I"));vector.add(new String("D"));vector.add(new String("N"));
				vector.add(new String("O"));vector.add(new String("O"));vector.add(new String("O"));vector.add(new String("O"));vector.add(new String("O"));
				vector.add(new String("*"));
				vector.add(new String("0"));
				vector.add(new String("U"));vector.add(new String("U"));vector.add(new String("U"));vector.add(new String("U"));vector.add(new String("Y"));vector.add(new String("Þ"));vector.add(new String("B"));vector.add(new String("a"));vector.add(new String("a"));vector.add(new String("a"));vector.add(new String("a"));vector.add(new String("a"));vector.add(new String("a"));vector.add(new String("ae"));vector.add(new String("c"));vector.add(new String("e"));vector.add(new String("e"));vector.add(new String("e"));vector.add(new String("e"));vector.add(new String("i"));vector.add(new String("i"));vector.add(new String("i"));vector.add(new String("i"));vector.add(new String("d"));vector.add(new String("n"));
				vector.add(new String("o"));vector.add(new String("o"));vector.add(new String("o"));vector.add(new String("o"));vector.add(new String("o"));
				vector.add(new String("/"));
				vector.add(new String("0"));
				vector.add(new String("u"));vector.add(new String("u"));vector.add(new String("u"));vector.add(new String("u"));vector.add(new String("y"));vector.add(new String("þ"));
				vector.add(new String("y"));vector.add(new String("y"));
				
				// Remplacement
				String newVal = vector.get(carVal-MIN);
				result.replace(bcl,bcl+1,newVal); 
			}
		}
		return result.toString();
	}
	
	/**
	 * Decoupe un String en mots.
	 * @param str le String a decouper.
	 * @return les mots de la chaine de caractere.
	 */
	public static String[] toWords(String str)
	{
		// Splits on whitespace after trimming; blank input gives an empty array and only logs an
		// error.
		String s = str.trim();
		StringTokenizer tokenizer = new StringTokenizer(s);
		
		if (tokenizer.countTokens()<1)
        	Log.e("UTIL","Any words found !");

		String[] words = new String[tokenizer.countTokens()];
		int i=0;
        while (tokenizer.hasMoreTokens())
        {
        	words[i] = tokenizer.nextToken();
        	i++;
        }
        
        return words;
	}
}
