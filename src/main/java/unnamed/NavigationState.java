/*
 * A static flag read across screens; nothing in this class resets it.
 */
package unnamed;

/**
 * A positive value starts MainActivity's icon row with home selected.
 */
public class NavigationState {
    public static int homeIconSelected = 0;
}
