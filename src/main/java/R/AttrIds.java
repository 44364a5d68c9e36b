/*
 * Holds four static int arrays of ids, with one to five entries each; final fixes each array
 * reference but not its elements.
 */
package R;

public abstract class AttrIds {
    public static final int[] imageTitleAttrs = {2130903417, 2130903757, 2130903930};
    public static final int[] inputAttrs = {2130903103, 2130903617, 2130903761};
    public static final int[] shadowCornerAttrs = {2130903975, 2130903976, 2130903977, 2130903978, 2130903979};
    public static final int[] shadowButtonAttrs = {2130904209};
}
