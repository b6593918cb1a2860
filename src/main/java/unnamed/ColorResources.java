package unnamed;

import me.empirical.android.widget.belposttracker.R;

/**
 * The color resources that the code uses (R.color).
 */
public final class ColorResources {
	public static final int indigo_material = R.color.indigo_material;
	public static final int orange_material = R.color.orange_material;
	public static final int red_material = R.color.red_material;
	public static final int teal_material = R.color.teal_material;
}
