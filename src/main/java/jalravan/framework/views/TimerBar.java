package jalravan.framework.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import java.util.Calendar;

/**
 * Barre de progrès utilisée comme affichage grapique de la durée restante d'un unique CountDownTimer
 * Une fois le décompte terminé, l'objet surchargeant <i>OnTimeEnd</i> est lancée
 */
public class TimerBar extends ProgressBar {

	private OnTimeEnd onTimeEndListener; // Objet surchargeant <i>OnTimeEnd</i> pour lancer des évènements de fin de décompte, ou arrêt de décompte à command
	private CountDownTimer countDown; // Timer de de la durée spécifiée
	private Calendar beginning; // Date de du début du décompte
	private int initialDuration = 0; // Durée initiale du décompte

	public TimerBar(Context context) {
		super(context, null, android.R.attr.progressBarStyleHorizontal);
		this.setIndeterminate(false);
	}

	public TimerBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		this.setIndeterminate(false);
	}

	/**
	 * Interface utilisée lors du la fin du décompte du timer
	 */
	public interface OnTimeEnd{
		/**
		 * Le timer est terminé ou a été arrêté
		 * @param millis Durée <b>réelle</b> du décompte en ms
		 * @param timer L'objet <i>TimerBar</i> affecté
		 * @param isCancelled Si a été arrêté sans la fin complète du décompte
		 */
		public void onTimeEnd(long millis, TimerBar timer, boolean isCancelled);
	}

	/**
	 * duration is in ms and also becomes the bar's max, so progress counts down from full to
	 * empty.
	 */
	public void startTimer(int duration, OnTimeEnd listener){
		// A countdown still running would go on moving the bar and end with the new listener.
		if(countDown != null) countDown.cancel();
		initialDuration = duration;
		onTimeEndListener = listener;
		beginning = Calendar.getInstance();
		this.setMax(duration);
		this.setProgress(duration);
		// The bar is refreshed every 10 ms with the time left. The last tick can come before 0, so
		// the bar may not be exactly empty at the end.
		countDown = new CountDownTimer(duration, 10) {

			@Override
			public void onTick(long millisUntilFinished) {
				setProgress((int)millisUntilFinished);
			}

			@Override
			public void onFinish() {
				//Lancer le listener si défini
				if(onTimeEndListener != null){

					Calendar end = Calendar.getInstance();
					// The real elapsed time, which can be longer than duration because of how
					// ticks and finish are scheduled.
					long real_duration = end.getTimeInMillis() - beginning.getTimeInMillis();
					onTimeEndListener.onTimeEnd(real_duration, TimerBar.this, false);
				}
			}
		};
		countDown.start();
	}

	/**
	 * Arrêter le timer
	 * @param clear Si la barre doit être remise à 0
	 * @return Le temp restant en milliseconds;
	 */
	public long endTimer(boolean clear){
		// Calling this before startTimer throws NullPointerException. After the timer has
		// finished, the listener is told again with isCancelled true.
		countDown.cancel();

		Calendar end = Calendar.getInstance();
		if(onTimeEndListener != null){

			long dureeDecompte = end.getTimeInMillis() - beginning.getTimeInMillis();
			onTimeEndListener.onTimeEnd(dureeDecompte, TimerBar.this, true);
		}

		if(clear) setProgress(0);

		// The result goes negative if the call comes after the full duration has passed.
		return initialDuration - (end.getTimeInMillis() - beginning.getTimeInMillis());
	}

	/**
	 * Obtenir la durée initiale du décompte
	 * @return La durée initiale en milliseconds
	 */
	public int getInitialDuration() {
		return initialDuration;
	}

	/**
	 * Obtenir le temps définit comme début du décompte
	 * @return Le Calendar du début du décompte
	 * @throws NullPointerException si le timer n'a pas été démarré
	 */
	public Calendar getBeginning() throws NullPointerException {
		// Explicitly throws when no timer has been started, as the javadoc states.
		if(beginning == null) throw new NullPointerException();
		return beginning;
	}
}
