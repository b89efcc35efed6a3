/*
 * Picks a category from 0 to 15 at random, weighted by each category's count of open-answer
 * questions, which the constructor reads once.
 */
package jalravan.quizmulti.bdd;

import android.content.Context;

import java.util.Random;

/* Permet de tirer une catégorie au sort avec ses différents poids */
public final class CategorieManager {
    private int[] nombres;
    private int total;

    public CategorieManager(Context context) {
        nombres = new int[16];
        total = 0;

        for(int i = 0; i < 16; i++){
            nombres[i] = new QuestionsDBAdaptateur(context).compterQuestions(i);
            total += nombres[i];
        }
    }

    public int tirerCategorie(){
        Random r;
        int n, somme, i;

        r = new Random(System.currentTimeMillis());
        // Example: counts 2, 0, 3 give a total of 5; n of 0 or 1 returns 0, and n from 2 to 4
        // returns 2, so empty categories are never picked.
        n = r.nextInt(total);

        somme = 0;
        for(i = 0; i < 16; i++){
            somme += nombres[i];
            if(n < somme)return i;
        }

        return 0;
    }
}
