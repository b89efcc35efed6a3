package jalravan.quizmulti.activites;

import android.content.Intent;
import android.os.Bundle;

import jalravan.framework.activities.JalravanSplashActivity;

/**
 * Activite de demarrage de l'application
 *
 */
public class SplashActivity extends JalravanSplashActivity {

    /**
     * Instanciation de l'acitivite
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void start() {
        // Demarrage de la vraie activite
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
