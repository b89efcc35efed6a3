package jalravan.quizmulti.util;

/**
 * Question à choix multiple du mode un joueur.
 */
public final class QuestionOne
{
	private final String question;
	/** Les quatre réponses, la bonne en premier. */
	private final String[] reponses;

	/**
	 * @param categorie Thème d'où la question a été tirée.
	 */
	public QuestionOne(String question, String bonne, String fausse1, String fausse2, String fausse3, int categorie)
	{
		this.question = question;
		// Order matters: index 0 is always the correct answer.
		reponses = new String[] {bonne, fausse1, fausse2, fausse3};
	}

	public String getQuestion()
	{
		return question;
	}

	/**
	 * @return Les quatre réponses, [0] étant la bonne.
	 */
	public String[] getReponses()
	{
		// Returns the internal array itself, so writing to it changes this question.
		return reponses;
	}
}
