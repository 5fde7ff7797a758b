/*
 * Declares one view id, assigned in the static block so other code does not inline it.
 */
package androidx.lifecycle.runtime;

public final class R$id
{
    public static final int view_tree_lifecycle_owner;

    static {
        view_tree_lifecycle_owner = 2131297499;
    }
}
