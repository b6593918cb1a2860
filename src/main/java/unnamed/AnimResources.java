package unnamed;

/**
 * The anim resources that the code uses (R.anim).
 */
public final class AnimResources {
	public static final int abc_fade_in = androidx.appcompat.R.anim.abc_fade_in;
	public static final int abc_fade_out = androidx.appcompat.R.anim.abc_fade_out;
}
