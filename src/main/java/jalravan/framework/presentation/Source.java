package jalravan.framework.presentation;

import jalravan.framework.R;

public final class Source {
	
	/**
	 * Column indexes into each row of JALRAVAN.
	 */
	public static final int ICONE=0, TITRE=1, CONTENU=2, LIEN=3;
	
	/**
	 * Les sources des informations de notre liste d'applications
	 */
	public static final int[][] JALRAVAN={
		{R.drawable.we,R.string.we_titre,R.string.we_contenu,R.string.we_lien},
		{R.drawable.qcl,R.string.qcl_titre,R.string.qcl_contenu,R.string.qcl_lien},
		{R.drawable.qrg,R.string.qrg_titre,R.string.qrg_contenu,R.string.qrg_lien},
		{R.drawable.ls,R.string.ls_titre,R.string.ls_contenu,R.string.ls_lien},
		{R.drawable.im,R.string.im_titre,R.string.im_contenu,R.string.im_lien},
		{R.drawable.qsj,R.string.qsj_titre,R.string.qsj_contenu,R.string.qsj_lien}
	};
	
	private Source(){}
}
