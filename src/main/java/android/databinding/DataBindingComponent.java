package android.databinding;

/**
 * Stand-in for the processor-generated component interface: the app declares no instance binding
 * adapters, so it has no members.
 */
public interface DataBindingComponent {
}
