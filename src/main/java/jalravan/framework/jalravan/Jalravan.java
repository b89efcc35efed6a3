package jalravan.framework.jalravan;

import jalravan.framework.R;

import java.util.Random;

public final class Jalravan {
	/**
	 * Applications official
	 **/
	
	/**Impossible meal**/
	public static final int IMPOSSIBLE_MEAL = 0;
	/**Impossible meal full**/
	public static final int IMPOSSIBLE_MEAL_FULL = 1;
	/**Word Expert**/
	public static final int WORD_EXPERT = 2;
	/**Word Expert full**/
	public static final int WORD_EXPERT_FULL = 3;
	/**Quiz class**/
	public static final int QUIZ_CLASS = 4;
	/**Quiz class full**/	
	public static final int QUIZ_CLASS_FULL = 5;
	/**QR Generation (No presence of full version)**/
	public static final int QR_GENERATION = 6;
	/**Genius Challenge**/
	public static final int GENIUS_CHALLENGE = 7;
	/**Wheel Challlenge**/
	public static final int WHEEL_CHALLENGE = 8;
	/**Lazy SMS**/
	public static final int LAZY_SMS = 9;
	/**Mots Caches**/
	public static final int MOTS_CACHES = 10;
	/**Mots Caches Full**/
	public static final int MOTS_CACHES_FULL = 11;
	
	/**
	 * Every table below is indexed by these ids, so each array must keep one entry per id in this
	 * order (13 entries, 0 to 12). Adding an app means appending to all four arrays.
	 */
	public static final int QUI_SUIS_JE = 12;
	
	/**Icones des application**/
	private static final int[] ICONES = {
		R.drawable.icone_im,
		R.drawable.icone_imfull,
		R.drawable.icone_we,
		R.drawable.icone_wefull,
		R.drawable.icone_qc,
		R.drawable.icone_qcfull,
		R.drawable.icone_qr,
		R.drawable.icone_gc,
		R.drawable.icone_wc,
		R.drawable.icone_ls,
		R.drawable.icone_mc,
		R.drawable.icone_mcf,
		R.drawable.icone_qsj
	};
	
	/**Icones à mettre sur les pub**/
	private static final int[] PUBS = {
		R.drawable.pub_im,
		-1,
		R.drawable.pub_we,
		-1,
		R.drawable.pub_qc,
		-1,
		-1,
		-1,
		-1,
		-1,
		-1,
		-1,
		R.drawable.pub_qsj
	};
	
	/**
	 * Ids of the apps that have an advertisement tile. Each entry must have a non -1 slot in PUBS.
	 */
	private static final int[] APPLIS_PUB = {
		IMPOSSIBLE_MEAL,
		WORD_EXPERT,
		QUIZ_CLASS,
		QUI_SUIS_JE
	}; 
	
	/**
	 * Store package names, indexed by app id. getJalravanId searches this table from id 0 up, so a
	 * duplicate entry would always resolve to the lower id.
	 */
	private static final String[] APPLIS_PACKAGES = {
		"jalravan.impossiblemeal",
		"jalravan.impossiblemealfull",
		"jalravan.wordfinder",
		"jalravan.wordfinderfull",
		"net.jalravan.quizclass",
		"net.jalravan.quizclassfull",
		"jalravan.qrgeneration",
		"jalravan.quizmulti",
		"com.quaquin.rouechance",
		"jalravan.lazysms",
		"jalravan.motscaches",
		"jalravan.motscachesfull",
		"jalravan.indice"
	};
	
	/**
	 * String resource ids for display names, indexed by app id.
	 */
	private static final int[] APPLIS_NAMES = {
		R.string.nom_im,
		R.string.nom_imf,
		R.string.nom_we,
		R.string.nom_wef,
		R.string.nom_qc,
		R.string.nom_qcf,
		R.string.nom_qrg,
		R.string.nom_gc,
		R.string.nom_twc,
		R.string.nom_ls,
		R.string.nom_mc,
		R.string.nom_mcf,
		R.string.nom_qsj
	};
	
	/**
	 * @param Application to show
	 * @return URL to amazon market on the application to show
	 **/
	public static String getUrlAmazon(int app){
		// Builds, for example, for WORD_EXPERT: base + "jalravan.wordfinder" + "&showAll=1". An id
		// outside 0..12 throws ArrayIndexOutOfBoundsException.
		String base = "http://www.amazon.com/gp/mas/dl/android?p=";
		String app_url = APPLIS_PACKAGES[app];
		String settings = "&showAll=1";
		return base+app_url+settings;
	}
	
	/**
	 * @param Application to show
	 * @return URL to Google Play on the application to show
	 **/
	public static String getUrlMarket(int app){
		return "market://details?id="+APPLIS_PACKAGES[app];
	}
	
	/**
	 * @param Index on the application we want the icon
	 * @return the icon resource id
	 **/
	public static int getIconResource(int app){
		// No bounds check. Callers must pass an id from 0 to 12.
		return ICONES[app];
	}
	
	/**
	 * @param Index on the application we want the icon pub
	 * @return the icon pub resource id
	 **/
	public static int getPubResource(int app){
		// Returns -1 for apps without an advertisement tile. Callers must check for -1 before
		// using the value as a resource id.
		return PUBS[app];
	}
	
	/**
	 * @return Applications with publicity tiles
	 */
	public static int[] getApplisPub(){
		// Returns the shared array itself, so a caller writing into it changes the list for every
		// later call.
		return APPLIS_PUB;
	}
	
	/**
	 * @param index of the application with the name we want
	 * @return The string id name of the application
	 */
	public static int getAppName(int app){
		return APPLIS_NAMES[app];
	}
	
	/**
	 * @param index of application
	 * @return the package name
	 */
	public static String getAppPackageName(int app){
		return APPLIS_PACKAGES[app];
	}
	
	/**
	 * @param Index of application
	 * @param if the user chooses amazon
	 * @return the market URL of the application
	 */
	public static String getMarketUrl(int jalravanApp, boolean amazon){
		return amazon ? getUrlAmazon(jalravanApp) : getUrlMarket(jalravanApp);
	}
	
	/**
	 * @param ignore an application to leave out of the advertisements
	 * @return a publicity
	 */
	public static int getRandomAppForAdvertisement(int ignore){
		int[] pub = APPLIS_PUB;
		//Shrink the list if the current application is itself an advertisement
		if(possedePub(ignore)){
			
			// possedePub proved that ignore is present, so exactly one slot is dropped. This
			// relies on APPLIS_PUB holding no duplicates. A duplicate would leave fewer survivors
			// than slots, leaving a 0 in the last slot, or fail with an index error.
			pub = new int[APPLIS_PUB.length-1];
			
			for(int i = 0, z = 0; i < APPLIS_PUB.length; i++){
				if(APPLIS_PUB[i] != ignore){
					pub[z++] = APPLIS_PUB[i];
				}
			}
		}
		// With a single advertised app, asking to ignore it leaves a zero-length array, and
		// nextInt(0) throws IllegalArgumentException.
		return pub[new Random(System.currentTimeMillis()).nextInt(pub.length)];
	}
	
	/**
	 * Reverse lookup from package name to app id. Returns -1 when nothing matches. A null name
	 * throws NullPointerException.
	 */
	public static int getJalravanId(String applicationName){
		for(int i = 0; i < APPLIS_PACKAGES.length; i++){
			if(applicationName.equals(APPLIS_PACKAGES[i])){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * @param index of application
	 * @return has a publicity
	 */
	public static boolean possedePub(int app){
		for(int i = 0; i < APPLIS_PUB.length;i++){
			if(APPLIS_PUB[i] == app)
				return true;
		}
		return false;
	}

}
