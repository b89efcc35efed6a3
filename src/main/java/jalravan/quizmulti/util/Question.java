package jalravan.quizmulti.util;

/**
 * Question du mode plusieurs joueurs : une question et sa réponse.
 */
public final class Question
{
	/**
	 * Both fields are set once in the constructor and never change.
	 */
	private final String question;
	private final String reponse;

	/**
	 * @param question  Texte de la question.
	 * @param reponse   Réponse attendue.
	 * @param categorie Catégorie d'où la question a été tirée.
	 */
	public Question(String question, String reponse, int categorie)
	{
		this.question = question;
		this.reponse = reponse;
	}

	public String getQuestion()
	{
		return question;
	}

	public String getReponse()
	{
		return reponse;
	}
}
