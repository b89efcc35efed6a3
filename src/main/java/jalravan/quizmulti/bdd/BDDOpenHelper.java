/*
 * Defines the quiz database schema: tables for open-answer questions, per-name scores, saved
 * players and multiple-choice questions. When the database is first created, onCreate builds the
 * four tables and fills both question tables from CSV assets whose fields are separated by "§".
 * onUpgrade drops all four tables and calls onCreate, so scores and players are not kept across a
 * version change. Each adapter in the package constructs this helper with the same database name
 * and version 1, so they all share one database file.
 */
package jalravan.quizmulti.bdd;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class BDDOpenHelper extends SQLiteOpenHelper{
    /**
     * passee stays 0 until the question is drawn and is set back to 0 when its category runs out;
     * categorie is the index that CategorieManager weights.
     */
    private static final String CREATION_BDD_1 = "CREATE TABLE questions(_id INTEGER PRIMARY KEY, question TEXT, reponse TEXT, passee NUMERIC, categorie NUMERIC);";
    private static final String CREATION_BDD_2 = "CREATE TABLE scores(_id INTEGER PRIMARY KEY, nom TEXT, jouees NUMERIC, gagnees NUMERIC);";
    private static final String CREATION_BDD_3 = "CREATE TABLE joueurs(_id INTEGER PRIMARY KEY, nom TEXT, couleur NUMERIC);";
    /**
     * Column order matters: rows are read by position as 0 _id, 1 question, 2 right answer, 3 to 5
     * wrong answers, 6 category.
     */
    private static final String CREATION_BDD_4 =
                    "CREATE TABLE questionsone (" +
                    "_id INTEGER PRIMARY KEY, QUESTION TEXT NOT NULL, " +
                    "REP_BONNE TEXT NOT NULL, " +
                    "R_FAUSSE1 TEXT NOT NULL, " +
                    "R_FAUSSE2 TEXT NOT NULL, " +
                    "R_FAUSSE3 TEXT NOT NULL, " +
                    "CATEGORIE NUMERIC, " +
                    "DEJA_PASSEE NUMERIC);";
    
    private static final String SUPPRESSION_BDD_1 = "DROP TABLE questions;";
    private static final String SUPPRESSION_BDD_2 = "DROP TABLE scores;";
    private static final String SUPPRESSION_BDD_3 = "DROP TABLE joueurs;";
    private static final String SUPPRESSION_BDD_4 = "DROP TABLE questionsone;";
    
    /**
     * Needed only to open the CSV assets during onCreate.
     */
    private Context context;
    
    public BDDOpenHelper(Context context, String nom, SQLiteDatabase.CursorFactory cursorfactory, int version){
        super(context, nom, cursorfactory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATION_BDD_1);
        db.execSQL(CREATION_BDD_2);
        db.execSQL(CREATION_BDD_3);
        db.execSQL(CREATION_BDD_4);
                
        // Filling happens here, so the assets are read once per creation or upgrade, not on each
        // open.
        load(db);
        loadOne(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SUPPRESSION_BDD_1);
        db.execSQL(SUPPRESSION_BDD_2);
        db.execSQL(SUPPRESSION_BDD_3);        
        db.execSQL(SUPPRESSION_BDD_4);
        onCreate(db);
    }
    
    /**
     * Each line is question§answer§category; for example "Q§R§3" splits into three fields and
     * becomes one row with passee=0 and categorie 3.
     */
    private void load(SQLiteDatabase db){
        try{
            InputStream objInputStream = context.getAssets().open("csv/questions.csv");
            BufferedReader objBufferReader = new BufferedReader(new InputStreamReader(objInputStream, "UTF-8"));
            String strLine;
            String[] blks;
            
            while((strLine = objBufferReader.readLine()) != null){
                blks = strLine.split("§");
                ContentValues valeurs = new ContentValues();
                valeurs.put("question", blks[0]);
                valeurs.put("reponse", blks[1]);
                valeurs.put("passee", 0);
                valeurs.put("categorie", blks[2]);
                db.insert("questions", null, valeurs);
            }            
            objBufferReader.close();
        } catch (FileNotFoundException e) {

        } catch(IOException e){
            
        }
    }
    
    /**
     * Each line needs six fields: question, right answer, three wrong answers and category;
     * DEJA_PASSEE always starts at 0.
     */
    private void loadOne(SQLiteDatabase db){
        try{
            InputStream objInputStream = context.getAssets().open("csv/questionsone.csv");
            BufferedReader objBufferReader = new BufferedReader(new InputStreamReader(objInputStream, "UTF-8"));
            String strLine;
            String[] blks;
            
            while((strLine = objBufferReader.readLine()) != null){
                blks = strLine.split("§");
                ContentValues valeurs = new ContentValues();
                valeurs.put("QUESTION", blks[0]);
                valeurs.put("REP_BONNE", blks[1]);
                valeurs.put("R_FAUSSE1", blks[2]);
                valeurs.put("R_FAUSSE2", blks[3]);
                valeurs.put("R_FAUSSE3", blks[4]);
                valeurs.put("CATEGORIE", blks[5]);
                valeurs.put("DEJA_PASSEE", 0);
                db.insert("questionsone", null, valeurs);
            }            
            objBufferReader.close();
        }
        catch (FileNotFoundException objError) {
            // Errors are only printed; the table keeps whatever rows were inserted before the
            // failure.
            objError.printStackTrace();
        }
        catch (IOException objError) {
            objError.printStackTrace();
        }
    }
}
