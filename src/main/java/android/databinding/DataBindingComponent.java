package android.databinding;

/**
 * Written by hand in place of the processor-generated component interface: the app declares no instance binding
 * adapters, so it has no members.
 */
public interface DataBindingComponent {
}
